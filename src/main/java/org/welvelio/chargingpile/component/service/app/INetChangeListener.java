/*
 * Receives network-change messages as an integer type and result string.
 */
package org.welvelio.chargingpile.component.service.app;

public interface INetChangeListener {
	public void sendNetMessage(int messageType, String result);
}
