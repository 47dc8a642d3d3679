package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

// Runs the bundled pdnsd binary: a DNS forwarder on listenIp:listenPort towards the upstream servers.
public class Pdnsd extends NativeBinaryThread {
    public static final String BINARY = "libpdnsd.so";
    public final File config;
    public final String configText;

    public Pdnsd(Context context, String[] upstreams, int upstreamPort, String listenIp, int listenPort) {
        super(context, BINARY);
        config = new File(context.getFilesDir(), "pdnsd.conf");
        configText = "global {\n perm_cache = 0;\n cache_dir = \"" + context.getCacheDir() + "\";\n server_ip = "
                + listenIp + ";\n server_port = " + listenPort + ";\n query_method = tcp_only;\n}\n"
                + "server {\n label = \"upstream\";\n ip = " + String.join(", ", upstreams) + ";\n port = "
                + upstreamPort + ";\n uptest = none;\n}\n";
        command.add("-c");
        command.add(config.getAbsolutePath());
    }

    @Override
    public void run() {
        try (Writer writer = new FileWriter(config)) {
            writer.write(configText);
        } catch (IOException e) {
            return;
        }
        super.run();
    }
}
