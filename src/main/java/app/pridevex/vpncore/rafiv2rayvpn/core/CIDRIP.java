package app.pridevex.vpncore.rafiv2rayvpn.core;

// An IPv4 network in CIDR form: an address and a prefix length.
public class CIDRIP {
    public final String mIp;
    public final int len;

    public CIDRIP(String ip, int prefixLength) {
        mIp = ip;
        len = prefixLength;
    }

    // The address as an unsigned 32-bit number.
    public long getInt() {
        long value = 0;
        for (String part : mIp.split("\\.")) {
            value = (value << 8) + Integer.parseInt(part);
        }
        return value;
    }

    @Override
    public String toString() {
        return mIp + "/" + len;
    }
}
