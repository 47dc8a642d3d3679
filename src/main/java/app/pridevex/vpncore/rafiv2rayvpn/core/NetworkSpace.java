package app.pridevex.vpncore.rafiv2rayvpn.core;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

// Included and excluded IPv4 ranges; yields the included routes with the excluded ranges cut out.
public class NetworkSpace {
    public final List<ipAddress> ranges = new ArrayList<>();

    public static class ipAddress implements Comparable<ipAddress> {
        public final long netAddress;
        public final int networkMask;
        public final boolean included;

        public ipAddress(CIDRIP ip, boolean include) {
            this(ip.getInt(), ip.len, include);
        }

        ipAddress(long address, int mask, boolean include) {
            networkMask = mask;
            netAddress = address & ~((1L << (32 - mask)) - 1) & 0xffffffffL;
            included = include;
        }

        public long lastAddress() {
            return netAddress + (1L << (32 - networkMask)) - 1;
        }

        public boolean containsNet(ipAddress other) {
            return netAddress <= other.netAddress && lastAddress() >= other.lastAddress();
        }

        public String getIPv4Address() {
            return ((netAddress >> 24) & 0xff) + "." + ((netAddress >> 16) & 0xff) + "."
                    + ((netAddress >> 8) & 0xff) + "." + (netAddress & 0xff);
        }

        // The two halves of this network.
        ipAddress[] split() {
            long half = 1L << (31 - networkMask);
            return new ipAddress[]{new ipAddress(netAddress, networkMask + 1, included),
                    new ipAddress(netAddress + half, networkMask + 1, included)};
        }

        @Override
        public int compareTo(ipAddress o) {
            int c = Long.compare(netAddress, o.netAddress);
            return c != 0 ? c : Integer.compare(networkMask, o.networkMask);
        }

        @Override
        public String toString() {
            return getIPv4Address() + "/" + networkMask;
        }
    }

    public void addIP(CIDRIP ip, boolean include) {
        ranges.add(new ipAddress(ip, include));
    }

    public void clear() {
        ranges.clear();
    }

    // Every network of the given kind, as added.
    public Iterable<ipAddress> getNetworks(boolean included) {
        List<ipAddress> result = new ArrayList<>();
        for (ipAddress net : ranges) {
            if (net.included == included) result.add(net);
        }
        return result;
    }

    // The included networks with every excluded network cut out, split into CIDR blocks.
    public Iterable<ipAddress> getPositiveIPList() {
        PriorityQueue<ipAddress> queue = new PriorityQueue<>(getAsList(true));
        List<ipAddress> excluded = getAsList(false);
        List<ipAddress> result = new ArrayList<>();
        while (!queue.isEmpty()) {
            ipAddress net = queue.poll();
            boolean keep = true;
            for (ipAddress ex : excluded) {
                if (ex.containsNet(net)) {
                    keep = false;
                    break;
                }
                if (net.containsNet(ex)) {
                    for (ipAddress half : net.split()) queue.add(half);
                    keep = false;
                    break;
                }
            }
            if (keep) result.add(net);
        }
        return result;
    }

    private List<ipAddress> getAsList(boolean included) {
        List<ipAddress> result = new ArrayList<>();
        for (ipAddress net : getNetworks(included)) result.add(net);
        return result;
    }
}
