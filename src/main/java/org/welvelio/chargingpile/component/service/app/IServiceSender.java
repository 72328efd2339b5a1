/*
 * Contract for a sender that takes string message types and lets network-change listeners be added
 * or removed.
 */
package org.welvelio.chargingpile.component.service.app;

public interface IServiceSender {
	public void sendMessage(String type);
	public void addNetChangeServiceListener(INetChangeListener serviceListener);
	public void removeNetChangeServiceListener(INetChangeListener serviceListener);
}
