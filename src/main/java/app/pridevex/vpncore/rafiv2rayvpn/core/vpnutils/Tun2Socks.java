package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Runs the bundled tun2socks binary on the tun device towards the local SOCKS server until interrupted.
public class Tun2Socks extends Thread {
    public static final String BINARY = "libtun2socks.so";
    public final List<String> command = new ArrayList<>();
    private final File binary;
    public volatile Process process;

    public Tun2Socks(Context context, ParcelFileDescriptor tunFd, int mtu, String router, String tunName,
                     String socksAddress, String udpgwAddress, String dnsGateway, boolean udpRelay) {
        binary = new File(context.getApplicationInfo().nativeLibraryDir, BINARY);
        int fd = -1;
        try {
            fd = tunFd.getFd();
        } catch (RuntimeException ignored) {
        }
        command.addAll(Arrays.asList(binary.getAbsolutePath(), "--tunfd", String.valueOf(fd), "--tundev", tunName,
                "--netif-ipaddr", router, "--netif-netmask", "255.255.255.0", "--socks-server-addr", socksAddress,
                "--tunmtu", String.valueOf(mtu)));
        if (udpgwAddress != null) command.addAll(Arrays.asList("--udpgw-remote-server-addr", udpgwAddress));
        if (dnsGateway != null) command.addAll(Arrays.asList("--dnsgw", dnsGateway));
        if (udpRelay) command.add("--enable-udprelay");
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            CustomNativeLoader.setExecutable(binary);
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            new StreamGobbler(process.getInputStream(), line -> { }).start();
            process.waitFor();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void interrupt() {
        if (process != null) process.destroy();
        VpnUtils.killProcess(binary);
        super.interrupt();
    }
}
