package app.pridevex.vpncore.rafiv2rayvpn.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import unnamed.ProxyWorker;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {

    private static int freePort() throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    // With the request patterns hidden, every request goes to the CONNECT branch, whose hidden pattern
    // matches no request line: the worker reads the line and closes the connection without a reply.
    @Test
    public void serverHandsEachConnectionToAWorkerAndStopFreesThePort() throws Exception {
        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        service.port = freePort();
        service.startServer();
        assertTrue(ProxyService.isRunning);
        Socket client = null;
        for (int i = 0; i < 100 && client == null; i++) {
            try {
                client = new Socket(InetAddress.getLoopbackAddress(), service.port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        try (Socket c = client) {
            c.setSoTimeout(10000);
            c.getOutputStream().write("CONNECT 127.0.0.1:9 HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(-1, c.getInputStream().read());
        }
        service.onDestroy();
        service.serverThread.join(10000);
        try (ServerSocket again = new ServerSocket(service.port)) {
            assertEquals(service.port, again.getLocalPort());
        }
    }

    // The system restarts the sticky service after killing it with no intent: it serves the default port.
    @Test
    public void aRestartWithoutIntentServesTheDefaultPort() {
        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        // the notification service's name is hidden (""): on the service's context it names that service
        ShadowContextImpl base = Shadow.extract(service.getBaseContext());
        base.setSystemService("", service.getSystemService(Context.NOTIFICATION_SERVICE));
        service.onStartCommand(null, Service.START_FLAG_REDELIVERY, 2);
        assertEquals(8080, service.port);
        service.onDestroy();
    }

    // The relay the CONNECT branch runs once the target is reached: bytes flow both ways until EOF.
    @Test
    public void relayCarriesBothDirectionsOnLoopback() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (ServerSocket a = new ServerSocket(0, 1, lo); ServerSocket b = new ServerSocket(0, 1, lo);
             Socket client = new Socket(lo, a.getLocalPort()); Socket clientSide = a.accept();
             Socket targetSide = new Socket(lo, b.getLocalPort()); Socket target = b.accept()) {
            Thread up = new Thread(() -> ProxyWorker.relay(clientSide, targetSide));
            Thread down = new Thread(() -> ProxyWorker.relay(targetSide, clientSide));
            up.start();
            down.start();
            client.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes());
            client.shutdownOutput();
            assertArrayEquals("GET / HTTP/1.1\r\n\r\n".getBytes(), target.getInputStream().readAllBytes());
            OutputStream out = target.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\n\r\nhi".getBytes());
            target.shutdownOutput();
            InputStream in = client.getInputStream();
            assertArrayEquals("HTTP/1.1 200 OK\r\n\r\nhi".getBytes(), in.readAllBytes());
            up.join(10000);
            down.join(10000);
        }
    }
}
