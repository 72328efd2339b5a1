/*
 * Callback for delivering a login message type code and result text.
 */
package org.welvelio.chargingpile.component.service.app;

public interface ILoginServiceListener {
	public void sendLoginMessage(int messageType, String result);
}
