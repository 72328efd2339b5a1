/*
 * Carries one charge record's display values as plain strings, each with a getter and setter and
 * no parsing or checks. Fields left unset stay null.
 */
package org.welvelio.chargingpile.ui.adapter.model;

/**
 * 充电记录数据
 * 
 */
public class ChargeRecordData {
	/**
	 * The fields are package-private, so other classes in this package can read them without using
	 * the accessors.
	 */
	String date,chargeState,imaString,titleString,juliString,addressString,chargePileNumString;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getChargeState() {
		return chargeState;
	}

	public void setChargeState(String chargeState) {
		this.chargeState = chargeState;
	}

	public String getImaString() {
		return imaString;
	}

	public void setImaString(String imaString) {
		this.imaString = imaString;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getJuliString() {
		return juliString;
	}

	public void setJuliString(String juliString) {
		this.juliString = juliString;
	}

	public String getAddressString() {
		return addressString;
	}

	public void setAddressString(String addressString) {
		this.addressString = addressString;
	}

	public String getChargePileNumString() {
		return chargePileNumString;
	}

	public void setChargePileNumString(String chargePileNumString) {
		this.chargePileNumString = chargePileNumString;
	}

	
}
