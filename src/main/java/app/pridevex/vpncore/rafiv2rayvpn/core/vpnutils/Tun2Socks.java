package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.util.Arrays;

// Runs the bundled tun2socks binary on the tun device towards the local SOCKS server until interrupted.
public class Tun2Socks extends NativeBinaryThread {
    public static final String BINARY = "libtun2socks.so";

    public Tun2Socks(Context context, ParcelFileDescriptor tunFd, int mtu, String router, String tunName,
                     String socksAddress, String udpgwAddress, String dnsGateway, boolean udpRelay) {
        super(context, BINARY);
        int fd = -1;
        try {
            fd = tunFd.getFd();
        } catch (RuntimeException ignored) {
        }
        command.addAll(Arrays.asList("--tunfd", String.valueOf(fd), "--tundev", tunName,
                "--netif-ipaddr", router, "--netif-netmask", "255.255.255.0", "--socks-server-addr", socksAddress,
                "--tunmtu", String.valueOf(mtu)));
        if (udpgwAddress != null) command.addAll(Arrays.asList("--udpgw-remote-server-addr", udpgwAddress));
        if (dnsGateway != null) command.addAll(Arrays.asList("--dnsgw", dnsGateway));
        if (udpRelay) command.add("--enable-udprelay");
    }
}
