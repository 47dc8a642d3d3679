/*
 * Watches networks that are not VPNs and forwards their availability, impending loss and loss to
 * subclass hooks. start registers a new callback and keeps it in the callback field; stop
 * unregisters the one stored there, so stop must follow a start on the same instance. The
 * ConnectivityManager is fetched lazily and cached.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public abstract class NetworkMonitor {
    public ConnectivityManager connectivityManager = null;
    public Context context;
    public Object callback;

    public NetworkMonitor(Context context){
        this.context = context;
    }

    public void start() {
        registerCallback();
        onStarted();
    }

    public void stop() {
        unregisterCallback();
        onStopped();
    }

    public abstract void onNetworkAvailable(Object activeNetwork);
    /**
     * Optional hook with an empty default, unlike the two abstract ones.
     */
    public void onNetworkLosing(Object activeNetwork){ }
    public abstract void onNetworkLost(Object activeNetwork);
    public final void onStarted(){ }
    public final void onStopped(){ }

    public ConnectivityManager getConnectivityManager() {
        // Cached after the first lookup, so register and unregister use the same manager.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode("", ""));
        }
        return connectivityManager;
    }

    public final void registerCallback() {

        ConnectivityManager connMgr = this.getConnectivityManager();
        // Requiring NOT_VPN keeps the app's own VPN, and any other VPN, out of the reported
        // events.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();

        callback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                onNetworkAvailable(network);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                // The system's maxMsToLive estimate is dropped; subclasses only receive the
                // network.
                onNetworkLosing(network);
            }

            @Override
            public void onLost(Network network) {
                onNetworkLost(network);
            }
        };

        connMgr.registerNetworkCallback(networkRequest, (ConnectivityManager.NetworkCallback) callback);
    }

    public final void unregisterCallback() {

        ConnectivityManager connMgr = getConnectivityManager();
        // Unregisters the callback stored by the most recent registerCallback.
        connMgr.unregisterNetworkCallback((ConnectivityManager.NetworkCallback) callback);
    }
}
