/*
 * Runs an Android VPN service that captures device traffic on a TUN interface and passes it to a
 * Tun2Socks helper aimed at a local SOCKS endpoint, with an optional Pdnsd DNS relay. A start
 * intent puts the service in the foreground and calls startTunnel. startTunnel first tears down
 * any earlier session and reads settings on the calling thread, then builds routes, DNS servers,
 * app filters and the TUN descriptor on a new thread. The threads share state through atomic
 * fields: tunDescriptor holds the open interface, starting blocks a second helper launch, and
 * running marks a live session. Setup failures go to restartService, which stops the tunnel in the
 * background and may notify PrideVexService.
 */
package app.pridevex.vpncore.rafiv2rayvpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClient;
import app.pridevex.vpncore.rafiv2rayvpn.core.CIDRIP;
import app.pridevex.vpncore.rafiv2rayvpn.core.NetworkSpace;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.Pdnsd;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.Tun2Socks;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.VpnUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.StringDecoder;
import unnamed.Logger;
import unnamed.SettingKeys;
import unnamed.VpnPrefs;
import unnamed.CoreProcessThread;
import unnamed.DrawableRes;
import unnamed.StringRes;

public class VPNTunnelService extends VpnService implements SettingKeys {

    // Intent actions.
    public static final String ACTION_START = StringDecoder.decode("", "");
    public static final String ACTION_STOP = StringDecoder.decode("", "");
    public static final String TUN_NAME = StringDecoder.decode("", "");
    public static final String CHANNEL_ID = StringDecoder.decode("", "");
    /**
     * startForeground and notificationManager.cancel both use this id, so stopping removes the
     * same notification that starting posted.
     */
    private static final int NOTIFICATION_ID = 12121;
    /**
     * Passed both to builder.setMtu and to Tun2Socks, so the interface and the helper agree on
     * packet size.
     */
    public int mtu = 1500;

    /**
     * Set true only after startTun2Socks succeeds and cleared at the end of every stopTunnel; it
     * only decides whether stop and restart messages are logged.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * LocalBinder declares no members, so a client that binds with ACTION_START gets a handle but
     * no callable methods.
     */
    public final IBinder binder = new LocalBinder();

    public NetworkSpace networkSpace;
    /**
     * stopTunnel empties this with getAndSet(null), so if stopTunnel runs on two threads at once,
     * only one of them closes the descriptor.
     */
    public AtomicReference<ParcelFileDescriptor> tunDescriptor;
    /**
     * establishVpn resets this to false after storing a new descriptor, and startTun2Socks flips
     * it to true. A second launch attempt before the next establishVpn therefore fails.
     */
    public AtomicBoolean starting;
    public Thread tunnelThread;
    public Tun2Socks tun2Socks;
    public Pdnsd pdnsd;
    public VpnPrefs prefs;
    public VpnUtils.PrivateAddress privateAddress;
    public NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Only ACTION_START gets the local binder. Any other action, including the system's own
        // VPN binding, falls through to VpnService.onBind.
        String action = intent.getAction();
        if (action != null && action.equals(ACTION_START)) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The permissive thread policy keeps StrictMode from flagging blocking work on the main
        // thread, such as the synchronous stopTunnel in onDestroy and the preference reads in
        // startTunnel.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        prefs = VpnPrefs.getInstance(this);
        tunDescriptor = new AtomicReference<>();
        starting = new AtomicBoolean(false);
        networkSpace = new NetworkSpace();
        // The service may come back as null, so every use of notificationManager below is
        // null-checked.
        notificationManager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_START)) {
                    // The foreground notification is posted before any tunnel work begins.
                    startForegroundNotification();
                    logMessage(StringDecoder.decode("", ""));
                    startTunnel();
                } else if (action.equals(ACTION_STOP)) {
                    stopForegroundService();
                    // Teardown runs on its own thread, so onStartCommand returns without waiting
                    // for the helpers to be interrupted.
                    stopTunnelAsync();
                } else {
                    logMessage(StringDecoder.decode("", "") + action);
                }
            } else {
                logMessage(StringDecoder.decode("", ""));
            }
        } else {
            // With START_STICKY, the system may restart the service with a null intent. That path
            // only logs and does not rebuild the tunnel.
            logMessage(StringDecoder.decode("", ""));
        }
        // We want this service to continue running until it is explicitly stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unlike the stop action, teardown here is synchronous, so the descriptor and helpers are
        // released before the service is destroyed.
        stopTunnel();
        super.onDestroy();
    }

    public final void stopForegroundService() {
        // From API 24, the STOP_FOREGROUND_REMOVE flag is used; older versions take the boolean
        // form. Both also remove the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public final void stopTunnelAsync() {
        new Thread(this::stopTunnel).start();
    }

    /**
     * Tears down in a fixed order: the Tun2Socks helper, then the Pdnsd relay, then the TUN
     * descriptor, then the setup thread. Each step has its own try block, so one failure does not
     * skip the rest. All fields are null-checked, so a call when nothing is running is harmless,
     * but prefs must already be set by onCreate.
     */
    public final void stopTunnel() {
        boolean isSlowNetwork = prefs.getNetworkMode().equals(StringDecoder.decode("", ""));

        try {
            if (tun2Socks != null) {
                tun2Socks.interrupt();
                tun2Socks = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (pdnsd != null) {
                pdnsd.interrupt();
                pdnsd = null;
            }
        } catch (Exception ignored) {
        }

        try {
            ParcelFileDescriptor descriptor = tunDescriptor.getAndSet(null);
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception ignored) {
        }

        try {
            if (tunnelThread != null) {
                tunnelThread.interrupt();
                tunnelThread = null;
            }
        } catch (Exception ignored) {
        }

        // The stop message is logged only when a session was live and the network mode differs
        // from the compared value.
        if (running.get() && !isSlowNetwork) {
            logMessage(StringDecoder.decode("", ""));
        }

        running.set(false);
    }

    public final void startTunnel() {
        // A synchronous stop first, so the previous descriptor is closed before a new one is
        // established.
        stopTunnel();

        // The preference getters are mapped to local flags as written. They are read on the
        // calling thread and handed to the setup thread as fixed values.
        boolean excludeExtraRanges = prefs.isStatsEnabled();
        boolean isSlowNetwork = prefs.getNetworkMode().equals(StringDecoder.decode("", ""));
        boolean filterApps = prefs.isCompressionEnabled();
        boolean bypassApps = prefs.isVerboseLogging();
        boolean customDns = prefs.isReconnectEnabled();
        String[] dnsServers = getDnsServers();
        Set<String> appPackages = prefs.getTrustedHosts();

        // resolveServerAddress is evaluated inside the lambda, so its host lookup runs on the new
        // thread, not the caller's.
        tunnelThread = new Thread(() -> runTunnelSafely(customDns, dnsServers, resolveServerAddress(), filterApps, bypassApps, appPackages, excludeExtraRanges, isSlowNetwork));
        tunnelThread.start();
    }

    public final String[] getDnsServers() {
        // With the reconnect flag on, the stored server parts are the DNS list. Otherwise it is a
        // one-element array holding the current network's first DNS server, so that list must not
        // be empty.
        return prefs.isReconnectEnabled() ? prefs.getServerParts() : new String[]{VpnUtils.getNetworkDnsServer(this).get(0)};
    }

    /**
     * Returns null when the lookup throws UnknownHostException or when no branch matches the
     * network mode. In the first branch the raw PROXY_URL value is returned without resolving.
     * Otherwise the host is PROXY_URL, or textItem31 when the status code is 3, unless the nested
     * mode and secondary-key test forces PROXY_URL back.
     */
    public final String resolveServerAddress() {
        String hostAddress = null;
        try {
            if (prefs.getNetworkMode().equals(StringDecoder.decode("", ""))) {
                hostAddress = prefs.getPrefValue(SettingKeys.PROXY_URL);
            } else if (!prefs.getNetworkMode().equals(StringDecoder.decode("", ""))) {
                String host = prefs.getPrefValue(SettingKeys.PROXY_URL);
                if (prefs.getStatusCode() == 3) {
                    host = prefs.getPrefValue(SettingKeys.textItem31);
                }
                hostAddress = CoreProcessThread.resolveAddress(prefs.getNetworkMode().equals(StringDecoder.decode("", "")) && !prefs.getSecondaryKey().equals(StringDecoder.decode("", "")) ? prefs.getPrefValue(SettingKeys.PROXY_URL) : host).getHostAddress();
            }
        } catch (UnknownHostException ignored) {
        }
        return hostAddress;
    }

    /**
     * Any exception from establishVpn is dropped and replaced by restartService, so setup errors
     * surface only as a restart.
     */
    public final void runTunnelSafely(boolean customDns, String[] dnsServers, String hostAddress, boolean filterApps, boolean bypassApps, Set<String> appPackages, boolean excludeExtraRanges, boolean isSlowNetwork) {
        try {
            establishVpn(customDns, dnsServers, hostAddress, filterApps, bypassApps, appPackages, excludeExtraRanges, isSlowNetwork);
        } catch (Exception ignored) {
            restartService();
        }
    }

    public final void establishVpn(boolean customDns, String[] dnsServers, String hostAddress, boolean filterApps, boolean bypassApps, Set<String> appPackages, boolean excludeExtraRanges, boolean isSlowNetwork)
            throws Exception {
        // socksAddress is a decoded prefix plus the certificate preference. udpgwAddress is set
        // only when the auto-start flag is on.
        String socksAddress = StringDecoder.decode("", "") + prefs.getCertificate();
        String udpgwAddress = prefs.isAutoStartEnabled() ? prefs.getStatusMessage() : null;
        boolean isUdpProxy = false;
        // An exclusive-or: true when exactly one of customDns and udpgwAddress is present. For
        // example, customDns true with no udpgw gives true, while both present gives false.
        if ((customDns && udpgwAddress == null) || (!customDns && udpgwAddress != null)) {
            isUdpProxy = true;
        }
        StringBuilder includedRoutes = new StringBuilder(StringDecoder.decode("", ""));
        StringBuilder excludedRoutes = new StringBuilder(StringDecoder.decode("", ""));
        // A fresh private address is chosen for every session. The route set is emptied so entries
        // from an earlier run do not carry over.
        privateAddress = VpnUtils.selectPrivateAddress();
        networkSpace.clear();

        // Each IPv4 server address is added as an excluded /32, so traffic to the proxy server
        // itself does not loop back into the tunnel. IPv6 entries and unresolvable names are only
        // logged.
        if (hostAddress != null) {
            String[] addresses = hostAddress.split(StringDecoder.decode("", ""));
            for (String server : addresses) {
                server = server.trim();
                try {
                    InetAddress serverAddr = InetAddress.getByName(server);
                    if (serverAddr instanceof Inet4Address) {
                        networkSpace.addIP(new CIDRIP(server, 32), false);
                    } else {
                        logMessage(StringDecoder.decode("", "") + server);
                    }
                } catch (Exception unused) {
                    logMessage(StringDecoder.decode("", "") + server + StringDecoder.decode("", ""));
                }
            }
        }

        Locale prevLocale = Locale.getDefault();
        // The builder calls and the tunnel start run under a fixed default locale, restored afterwards.
        Locale.setDefault(new Locale(StringDecoder.decode("", "")));
        try {

            // The second argument of addIP marks a route as included (true) or excluded (false).
            // getNetworks(true) and getNetworks(false) later read the two groups back.
            VpnService.Builder builder = new VpnService.Builder()
                    .addAddress(privateAddress.mIpAddress, privateAddress.mPrefixLength);
            // A /0 default is included, then a /8 block and the session's own private subnet are
            // excluded from it.
            networkSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 0), true);
            networkSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 8), false);
            networkSpace.addIP(new CIDRIP(privateAddress.mSubnet, privateAddress.mPrefixLength), false);

            // Three further ranges are excluded only when the stats flag is on.
            if (excludeExtraRanges) {
                networkSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 23), false);
                networkSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 24), false);
                networkSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 24), false);
            }
            // Each DNS server is routed into the tunnel when customDns is on and excluded
            // otherwise. An address the builder rejects throws before addIP runs, so it is logged
            // and never enters the route set.
            for (String dnsServer : dnsServers) {
                try {
                    builder.addDnsServer(dnsServer);
                    networkSpace.addIP(new CIDRIP(dnsServer, 32), customDns);
                } catch (IllegalArgumentException ex) {
                    logMessage(String.format(StringDecoder.decode("", ""), dnsServer, ex.getLocalizedMessage()));
                }
            }
            builder.setMtu(mtu);
            for (NetworkSpace.ipAddress route : networkSpace.getNetworks(true)) {
                includedRoutes.append(String.format(StringDecoder.decode("", ""), route.getIPv4Address(), route.networkMask))
                        .append(StringDecoder.decode("", ""));
            }

            // Strips the trailing separator. deleteCharAt(-1) would throw if no route had been
            // appended.
            includedRoutes.deleteCharAt(includedRoutes.lastIndexOf(StringDecoder.decode("", "")));
            for (NetworkSpace.ipAddress route : networkSpace.getNetworks(false)) {
                excludedRoutes.append(String.format(StringDecoder.decode("", ""), route.getIPv4Address(), route.networkMask)).append(StringDecoder.decode("", ""));
            }

            excludedRoutes.deleteCharAt(excludedRoutes.lastIndexOf(StringDecoder.decode("", "")));
            logMessage(includedRoutes.toString());

            if (hostAddress != null) {
                // The server address is blanked out of the excluded-route log line so it is not
                // printed.
                logMessage(excludedRoutes.toString().replace(hostAddress, StringDecoder.decode("", "")));
            } else {
                logMessage(excludedRoutes.toString());
            }

            // Routes that fall wholly inside this /3 range are logged and skipped instead of being
            // added to the builder.
            NetworkSpace.ipAddress multicastRange = new NetworkSpace.ipAddress(new CIDRIP(StringDecoder.decode("", ""), 3), true);
            for (NetworkSpace.ipAddress route : networkSpace.getPositiveIPList()) {
                try {
                    if (multicastRange.containsNet(route)) {
                        logMessage(StringDecoder.decode("", "") + route);
                    } else {
                        builder.addRoute(route.getIPv4Address(), route.networkMask);
                    }
                } catch (IllegalArgumentException ex) {
                    logMessage(StringDecoder.decode("", "") + route + " " + ex.getLocalizedMessage());
                }
            }

            // The app's own package is disallowed only when the app filter is off or in bypass
            // mode. VpnService.Builder rejects mixing allowed and disallowed apps, so the
            // allow-list case skips this call.
            if (isSlowNetwork && (!filterApps || bypassApps)) {
                builder.addDisallowedApplication(getPackageName());
            }

            if (filterApps) {
                // In bypass mode each listed package is kept out of the tunnel; otherwise only
                // listed packages use it. An unknown package is logged and skipped, not fatal.
                for (String packageName : appPackages) {
                    try {
                        if (bypassApps) {
                            builder.addDisallowedApplication(packageName);
                            logMessage(String.format(StringDecoder.decode("", ""), packageName));
                        } else {
                            builder.addAllowedApplication(packageName);
                            logMessage(String.format(StringDecoder.decode("", ""), packageName));
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                        logMessage(StringDecoder.decode("", "") + packageName + StringDecoder.decode("", ""));
                    }
                }
            }

            // establish returns null when the app is not prepared for VPN use or permission was
            // revoked. That case restarts instead of continuing.
            ParcelFileDescriptor fd = builder.setSession(String.format(StringDecoder.decode("", ""), getString(StringRes.appName), prefs.getDnsSetting()))
                    .setConfigureIntent(VpnPrefs.getActivityPendingIntent(this))
                    .establish();

            if (fd == null) {
                restartService();
                return;
            }

            tunDescriptor.set(fd);
            // starting is reset after the descriptor is stored, so the compareAndSet in
            // startTun2Socks can succeed for this session.
            starting.set(false);

            if (startTun2Socks(socksAddress, dnsServers, customDns, udpgwAddress, isUdpProxy)) {
                // The route set is cleared only after the helpers launch, and running is set then
                // too.
                networkSpace.clear();
                running.set(true);
                logMessage(StringDecoder.decode("", ""));
            }
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            // Builder errors are wrapped so runTunnelSafely restarts. The finally block restores
            // the caller's locale on every path.
            throw new Exception(StringDecoder.decode("", ""), e);
        } finally {
            Locale.setDefault(prevLocale);
        }
    }

    public final boolean startTun2Socks(String socksAddress, String[] dnsServers, boolean customDns, String udpgwAddress, boolean isUdpProxy) {
        // A second launch while the flag is still set restarts instead of starting duplicate
        // helpers.
        if (!starting.compareAndSet(false, true)) {
            restartService();
            return false;
        }

        ParcelFileDescriptor fd = tunDescriptor.get();
        // The descriptor can be null if stopTunnel ran between establish and this point.
        if (fd == null) {
            restartService();
            return false;
        }

        String dnsGateway = null;

        if (customDns) {
            // With custom DNS, Pdnsd listens on the private address at a port searched from 8091
            // and forwards to the listed servers on port 53. The resulting address:port string
            // becomes Tun2Socks' DNS gateway.
            int dnsListenerPort = VpnUtils.findAvailablePort(8091, 10);
            dnsGateway = String.format(StringDecoder.decode("", ""), privateAddress.mIpAddress, dnsListenerPort);
            pdnsd = new Pdnsd(this, dnsServers, 53, privateAddress.mIpAddress, dnsListenerPort);
            pdnsd.start();
        }

        // Tun2Socks reads packets from the descriptor, using the private router address as its
        // gateway.
        tun2Socks = new Tun2Socks(this, fd, mtu, privateAddress.mRouter, TUN_NAME, socksAddress, udpgwAddress, dnsGateway, isUdpProxy);
        tun2Socks.start();

        return true;
    }

    public final void restartService() {
        if (running.get()) {
            logMessage(StringDecoder.decode("", ""));
        }

        // Teardown is not awaited, so the intent below can be handled while the helpers are still
        // stopping.
        stopTunnelAsync();

        if (Logger.isVpnActive()) {
            // PrideVexService is notified only when Logger reports the VPN as active. The status
            // text goes along as an extra.
            startService(new Intent(this, PrideVexService.class)
                    .setAction(StringDecoder.decode("", ""))
                    .putExtra(StringDecoder.decode("", ""), getResources().getString(StringRes.statusText)));
        }
    }

    private void logMessage(String msg) {
        String serverHost = prefs.getPrefValue(SettingKeys.PROXY_URL);
        String altServerHost = prefs.getPrefValue(SettingKeys.textItem31);
        String serverPort = prefs.getPrefValue(SettingKeys.ROUTE);

        // A message that contains the server host, the alternate host and the port together is
        // dropped instead of logged. An empty server host disables this filter.
        if (!serverHost.isEmpty() && msg.contains(serverHost) && msg.contains(altServerHost) && msg.contains(serverPort)) return;
        Logger.log(msg);
    }

    public final void startForegroundNotification() {
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    public final Notification buildNotification() {
        Context context = this;
        // Tapping the notification opens OpenVPNClient. FLAG_IMMUTABLE keeps the intent from being
        // changed by other apps.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, OpenVPNClient.class),
                PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder =
                new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(StringDecoder.decode("", ""))
                .setContentText(getNotificationText())
                .setSmallIcon(DrawableRes.icon)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setContentIntent(activityPendingIntent);

        // The channel only has to exist when the notification is posted, so creating it after the
        // builder is set up still works.
        createNotificationChannel();

        return builder.build();
    }

    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != notificationManager) {
                // Re-creating an existing channel id does not reset its importance. Low importance
                // posts the ongoing notification without sound.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, StringDecoder.decode("", ""), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(StringDecoder.decode("", ""));
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private String getNotificationText() {
        // The first matching network mode picks the text; if none matches, a default text is
        // returned.
        if (prefs.getNetworkMode().equals(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }
        if (prefs.getNetworkMode().equals(StringDecoder.decode("", "")))
            return StringDecoder.decode("", "");
        if (prefs.getNetworkMode().equals(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }
        return StringDecoder.decode("", "");
    }

    public class LocalBinder extends Binder {
    }
}
