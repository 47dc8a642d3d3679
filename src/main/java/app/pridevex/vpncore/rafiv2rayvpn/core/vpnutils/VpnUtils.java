package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VpnUtils {

    // The tun's own address, its prefix, its subnet and the router address that tun2socks takes.
    public static class PrivateAddress {
        public final String mIpAddress;
        public final int mPrefixLength;
        public final String mSubnet;
        public final String mRouter;

        PrivateAddress(String prefix, int prefixLength) {
            mIpAddress = prefix + ".1";
            mRouter = prefix + ".2";
            mSubnet = prefix + ".0";
            mPrefixLength = prefixLength;
        }
    }

    // The DNS servers of the active network.
    public static List<String> getNetworkDnsServer(Context context) {
        List<String> servers = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress address : properties.getDnsServers()) servers.add(address.getHostAddress());
        }
        return servers;
    }

    // The first private /24 that no local interface uses.
    public static PrivateAddress selectPrivateAddress() {
        String[] prefixes = {"10.0.0", "172.16.0", "192.168.0"};
        List<String> used = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) used.add(address.getHostAddress());
            }
        } catch (Exception ignored) {
        }
        for (String prefix : prefixes) {
            boolean free = true;
            for (String address : used) free &= !address.startsWith(prefix + ".");
            if (free) return new PrivateAddress(prefix, 24);
        }
        return new PrivateAddress("169.254.1", 24);
    }

    // The first port from start on that can be bound, trying count ports; -1 if none.
    public static int findAvailablePort(int start, int count) {
        for (int port = start; port < start + count; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    // Stops what is left of the app's own processes started from this binary.
    public static void killProcess(File binary) {
        String path = binary.getAbsolutePath();
        File[] procs = new File("/proc").listFiles();
        if (procs == null) return;
        try {
            String self = new File("/proc/self").getCanonicalFile().getName();
            for (File proc : procs) {
                if (!proc.getName().matches("\\d+")) continue;
                try {
                    String cmdline = "\0" + new String(Files.readAllBytes(new File(proc, "cmdline").toPath()));
                    String stat = new String(Files.readAllBytes(new File(proc, "stat").toPath()));
                    String parent = stat.substring(stat.lastIndexOf(')') + 2).split(" ")[1];
                    if (parent.equals(self) && cmdline.contains("\0" + path + "\0")) {
                        Runtime.getRuntime().exec(new String[]{"kill", proc.getName()}).waitFor();
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }
}
