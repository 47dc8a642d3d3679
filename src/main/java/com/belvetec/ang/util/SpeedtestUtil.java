package com.belvetec.ang.util;

import android.content.Context;

import com.belvetec.ang.dto.ProfileItem;

import java.net.InetSocketAddress;
import java.net.Socket;

import unnamed.PrefsHolder;

/** Connection test of the selected server: the time to open a TCP connection to it. */
public final class SpeedtestUtil {
    public static final SpeedtestUtil INSTANCE = new SpeedtestUtil();
    private Thread testThread;
    public volatile long lastDelay = -1;

    /** After the tunnel came up, measures the selected server in the background. */
    public static void testConnection(Context context, boolean connected) {
        if (!connected) {
            return;
        }
        String guid = PrefsHolder.INSTANCE.getSelectedProfileId();
        ProfileItem profile = guid == null ? null : PrefsHolder.INSTANCE.getProfileItem(guid);
        if (profile == null) {
            return;
        }
        INSTANCE.cancel();
        INSTANCE.testThread = new Thread(() -> INSTANCE.lastDelay = tcping(profile.getServer(), Utils.INSTANCE.parseInt(profile.getServerPort(), 0)));
        INSTANCE.testThread.start();
    }

    /** Milliseconds to connect, or -1. */
    public static long tcping(String host, int port) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Stops the running test. */
    public synchronized void cancel() {
        if (testThread != null) {
            testThread.interrupt();
            testThread = null;
        }
    }
}
