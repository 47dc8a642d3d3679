/*
 * Runs a foreground service that listens on a TCP port and hands each accepted connection to a new
 * ProxyWorker thread. onStartCommand reads the port from the intent, or uses 8080 when there is
 * none. It then posts an ongoing notification that opens the wifiTethering screen and starts a
 * daemon listener thread. The static isRunning flag is set just before that thread starts. It is
 * cleared in onDestroy, or when the listener fails without having been interrupted.
 */
package app.pridevex.vpncore.rafiv2rayvpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import app.pridevex.vpncore.rafiv2rayvpn.activities.wifiTethering;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.DrawableRes;
import unnamed.ProxyWorker;
import unnamed.StringDecoder;

public class ProxyService extends Service {
    /**
     * Replaced by a new thread on every startServer call, so stopServer only reaches the most
     * recent listener.
     */
    public ServerThread serverThread;
    public int port;
    public final String tag = StringDecoder.decode("", "");
    public static boolean isRunning = false;


    /**
     * isRunning turns true before the socket is bound; a bind failure later resets it from inside
     * run. Because the thread is a daemon, it does not keep the JVM alive on its own.
     */
    public final void startServer() {
        serverThread = new ServerThread(port);
        serverThread.setDaemon(true);
        isRunning = true;
        serverThread.start();
    }

    public final void stopServer() {
        // The thread's overridden interrupt also closes the socket, which unblocks a pending
        // accept.
        if (serverThread != null) serverThread.interrupt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        StringDecoder.decode("", "");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stopping runs on a separate thread so onDestroy does not wait for the socket to close.
        new Thread(() -> stopServer()).start();
        isRunning = false;
        super.onDestroy();
        StringDecoder.decode("", "");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra both give 8080.
        port = intent == null ? 8080 : intent.getIntExtra(StringDecoder.decode("", ""), 8080);


        final Intent notificationIntent = new Intent(this, wifiTethering.class);
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
        // only there.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, which is the same id the builder below posts to.
            NotificationChannel channel = new NotificationChannel(getPackageName(), StringDecoder.decode("", ""), NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
            manager.createNotificationChannel(channel);
        }

        Notification notification = new Notification.Builder(this, getPackageName())
                .setOngoing(true)
                .setSmallIcon(DrawableRes.icon)
                .setContentTitle(StringDecoder.decode("", ""))
                .setContentText(StringDecoder.decode("", ""))
                .setContentIntent(pendingIntent)
                .build();

        // The service goes to the foreground before the listener starts.
        startForeground(1, notification);

        startServer();

        // If the process is killed, the system restarts the service with the last intent, so the
        // same port is read again.
        return START_REDELIVER_INTENT;
    }

    public class ServerThread extends Thread {

        public final int port;
        /**
         * Volatile because run assigns it on the listener thread while interrupt reads it from
         * another thread.
         */
        public volatile ServerSocket server;

        public ServerThread(int port) {
            this.port = port;
        }


        @Override
        public void run() {
            try (ServerSocket listener = new ServerSocket(port)) {
                server = listener;
                // Thread.interrupted clears the flag and is only checked between connections; a
                // blocked accept ends only when interrupt closes the socket and accept throws.
                while (!Thread.interrupted()) {
                    Socket socket = server.accept();
                    System.out.println(StringDecoder.decode("", ""));
                    new ProxyWorker(socket).start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // After an interrupt-driven close the flag is still set, so isRunning stays as
                // onDestroy left it; other errors, such as a port already in use, clear it here.
                if (!isInterrupted()) isRunning = false;
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
            try {
                // server is null if interrupt arrives before the socket was bound.
                if (server != null) server.close();
            } catch (IOException ignored) {
            }
        }
    }
}
