package app.pridevex.vpncore.rafiv2rayvpn.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import unnamed.CoreProcessThread;
import unnamed.Logger;
import unnamed.ProcessRunner;
import unnamed.SettingKeys;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.TrafficMonitor;
import unnamed.VpnPrefs;

// The connection service the main screen starts, stops and binds. It runs the core (and the helper when
// its arguments are set), brings the VPN tunnel up once the core reports the connection, feeds the traffic
// counters and reports state and byte counts through Logger. Every start request (re)starts the connection.
public class PrideVexService extends Service implements CoreProcessThread.StopCallback, ProcessRunner.FailureCallback {
    private static volatile boolean running;
    public volatile boolean connected;
    public CoreProcessThread core;
    public ProcessRunner helper;
    public final IBinder binder = new Binder();
    public final Handler handler = new Handler(Looper.getMainLooper());
    private long baseRx, baseTx, lastRx, lastTx;

    private final Runnable counterTask = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes() - baseRx, tx = TrafficStats.getTotalTxBytes() - baseTx;
            TrafficMonitor.TrafficTracker counters = TrafficMonitor.getInstance().getCounters();
            counters.addDownload(rx - lastRx);
            counters.addUpload(tx - lastTx);
            lastRx = rx;
            lastTx = tx;
            Logger.updateByteCount(counters.getUploadTotal(), counters.getDownloadTotal());
            handler.postDelayed(this, 1000);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getStringExtra(StringDecoder.decode("", ""));
        if (message != null) Logger.log(message);
        startConnection();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopConnection();
        Logger.reset();
        super.onDestroy();
    }

    public final void startConnection() {
        stopConnection();
        running = true;
        String starting = getString(StringRes.statusStarting);
        Logger.setStatus(starting, starting);
        baseRx = TrafficStats.getTotalRxBytes();
        baseTx = TrafficStats.getTotalTxBytes();
        lastRx = lastTx = 0;
        TrafficMonitor.getInstance().getCounters().start();
        handler.postDelayed(counterTask, 1000);
        core = new CoreProcessThread(this, this);
        core.start();
        if (!VpnPrefs.getInstance(this).getPrefValue(SettingKeys.textItem25).isEmpty()) {
            helper = new ProcessRunner(this, this);
            helper.start();
        }
    }

    public final void stopConnection() {
        handler.removeCallbacks(counterTask);
        if (core != null) core.interrupt();
        if (helper != null) helper.interrupt();
        core = null;
        helper = null;
        if (connected) stopService(new Intent(this, VPNTunnelService.class));
        connected = false;
        running = false;
    }

    // The core reports the connection: the tunnel comes up on its local SOCKS port.
    public void setConnected(boolean connected) {
        if (connected && !this.connected) {
            startService(new Intent(this, VPNTunnelService.class).setAction(VPNTunnelService.ACTION_START));
        }
        this.connected = connected;
    }

    @Override
    public void onStop() {
        stopSelf();
    }

    @Override
    public void onFailure() {
        if (Thread.currentThread() == helper) stopSelf();
    }
}
