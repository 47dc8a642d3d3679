package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

// Runs the bundled pdnsd binary: a DNS forwarder on listenIp:listenPort towards the upstream servers.
public class Pdnsd extends Thread {
    public static final String BINARY = "libpdnsd.so";
    private final File binary;
    public final File config;
    public final String configText;
    public volatile Process process;

    public Pdnsd(Context context, String[] upstreams, int upstreamPort, String listenIp, int listenPort) {
        binary = new File(context.getApplicationInfo().nativeLibraryDir, BINARY);
        config = new File(context.getFilesDir(), "pdnsd.conf");
        configText = "global {\n perm_cache = 0;\n cache_dir = \"" + context.getCacheDir() + "\";\n server_ip = "
                + listenIp + ";\n server_port = " + listenPort + ";\n query_method = tcp_only;\n}\n"
                + "server {\n label = \"upstream\";\n ip = " + String.join(", ", upstreams) + ";\n port = "
                + upstreamPort + ";\n uptest = none;\n}\n";
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            try (Writer writer = new FileWriter(config)) {
                writer.write(configText);
            }
            CustomNativeLoader.setExecutable(binary);
            process = new ProcessBuilder(binary.getAbsolutePath(), "-c", config.getAbsolutePath())
                    .redirectErrorStream(true).start();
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
