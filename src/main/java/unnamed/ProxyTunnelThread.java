package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

// Serves the local SSH client on a loopback port: each connection is carried to the SSH server through
// the HTTP proxy and payload of HttpProxyData (TLS over plainSocket when a server name is set) and relayed.
public class ProxyTunnelThread extends Thread {
    public static Socket plainSocket;
    public static SSLSocket sslSocket;

    public final ServerSocket listener;
    public final HttpProxyData proxyData;
    public final String targetHost;
    public final int targetPort;
    public final PrideVexService service;

    public ProxyTunnelThread(HttpProxyData proxyData, String targetHost, int targetPort, PrideVexService service) throws IOException {
        this.listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        this.proxyData = proxyData;
        this.targetHost = targetHost;
        this.targetPort = targetPort;
        this.service = service;
        setDaemon(true);
    }

    public int getLocalPort() {
        return listener.getLocalPort();
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                Socket client = listener.accept();
                Socket upstream = proxyData.openConnection(targetHost, targetPort, 10000, 0);
                ProxyRelayThread.startRelay(client, upstream, "16384", "32768", service);
            } catch (IOException e) {
                if (!listener.isClosed()) Logger.logError(String.valueOf(e.getMessage()));
                else break;
            }
        }
    }

    @Override
    public void interrupt() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        proxyData.close();
        super.interrupt();
    }
}
