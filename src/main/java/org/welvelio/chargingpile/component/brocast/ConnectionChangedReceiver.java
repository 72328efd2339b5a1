/*
 * Listens for connectivity broadcasts and forwards the current network type to IndustryService as
 * the int extra connectivity, starting the service if it is not running. checkNet is public, so
 * other code can query the same value.
 */
package org.welvelio.chargingpile.component.brocast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.welvelio.chargingpile.component.service.core.IndustryService;

/**
 * 网络变化时把当前网络类型交给IndustryService
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Intent service = new Intent(context, IndustryService.class);
            service.putExtra("connectivity", checkNet(context));
            context.startService(service);
        }
    }

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），没有网络时为-1
     */
    public static int checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that exists but is not connected all
        // map to -1, so callers test a single sentinel.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
