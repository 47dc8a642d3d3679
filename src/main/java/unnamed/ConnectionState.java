package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// The device's network state: whether a network is connected, and which type it is.
public final class ConnectionState {
    private final boolean connected;
    private final int type;

    private ConnectionState(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }

    public static ConnectionState fromConnectivity(ConnectivityManager cm) {
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new ConnectionState(false, -1);
        }
        return new ConnectionState(true, info.getType());
    }

    public boolean differsFrom(ConnectionState other) {
        return other == null || connected != other.connected || type != other.type;
    }

    public boolean isActive() {
        return connected;
    }

    public boolean isInactive() {
        return !connected;
    }
}
