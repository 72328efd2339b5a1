/*
 * Holds the four display strings of a charge-payment row (type, time, money and state) through
 * plain getters and setters, with no parsing or checks; unset fields stay null.
 */
package org.welvelio.chargingpile.ui.adapter.model;

public class ChargingData {
	private String whatType;
	private String whatTime;
	private String whatMoney;
	private String whatState;
	
	public String getWhatType() {
		return whatType;
	}
	public void setWhatType(String whatType) {
		this.whatType = whatType;
	}
	public String getWhatTime() {
		return whatTime;
	}
	public void setWhatTime(String whatTime) {
		this.whatTime = whatTime;
	}
	public String getWhatMoney() {
		return whatMoney;
	}
	public void setWhatMoney(String whatMoney) {
		this.whatMoney = whatMoney;
	}
	public String getWhatState() {
		return whatState;
	}
	public void setWhatState(String whatState) {
		this.whatState = whatState;
	}
	
	
}
