package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;

import com.trilead.ssh2.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyDataTest {

    // A local HTTP proxy: reads a request up to its empty line, answers with the given reply.
    private static Thread proxy(ServerSocket server, List<String> requests, String reply) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                StringBuilder request = new StringBuilder();
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) request.append(line).append('\n');
                requests.add(request.toString());
                s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    // An SSH connection through the local tunnel port: HttpProxyData sends the payload to the proxy,
    // which accepts it; the SSH handshake then fails, as no SSH server answers behind the proxy.
    @Test
    public void sshConnectionAttemptGoesThroughTheHttpProxy() throws Exception {
        PrideVexService service = Robolectric.buildService(PrideVexService.class).create().get();
        List<String> requests = new ArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = proxy(server, requests, "HTTP/1.1 200 Connection established\r\n\r\n");
            HttpProxyData data = new HttpProxyData("127.0.0.1", server.getLocalPort(), null, null,
                    "CONNECT [host_port] HTTP/1.1[crlf]Host: [host][crlf][crlf]", null, false, service);
            ProxyTunnelThread tunnel = new ProxyTunnelThread(data, "ssh.test", 22, service);
            tunnel.start();
            Connection ssh = new Connection("127.0.0.1", tunnel.getLocalPort());
            try {
                ssh.connect(null, 5000, 5000);
                fail("no SSH server behind the proxy");
            } catch (IOException expected) {
            } finally {
                ssh.close();
                tunnel.interrupt();
            }
            t.join(10000);
            assertEquals("CONNECT ssh.test:22 HTTP/1.1\nHost: ssh.test\n", requests.get(0));
        }
    }

    @Test
    public void tlsToTheProxyFailsAsAnIOException() throws Exception {
        PrideVexService service = Robolectric.buildService(PrideVexService.class).create().get();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpProxyData data = new HttpProxyData("127.0.0.1", server.getLocalPort(), null, null,
                    null, "sni.test", false, service);
            try {
                data.openConnection("ssh.test", 22, 5000, 5000);
                fail();
            } catch (IOException expected) {
                // the TLS context name is hidden: no TLS layer can be built
            }
            data.close();
        }
    }
}
