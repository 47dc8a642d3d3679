package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Tun2SocksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tun2socksStandInReachesTheSocksPortAndStopsOnInterrupt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File lib = tmp.newFolder("lib");
        Files.copy(Paths.get("stubs/bin/tun2socks"), new File(lib, Tun2Socks.BINARY).toPath());
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        ParcelFileDescriptor tun = ParcelFileDescriptor.open(tmp.newFile("tun"), ParcelFileDescriptor.MODE_READ_WRITE);
        try (ServerSocket socks = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            socks.setSoTimeout(10000);
            Tun2Socks tun2Socks = new Tun2Socks(app, tun, 1500, "10.0.0.2", "tun0",
                    "127.0.0.1:" + socks.getLocalPort(), null, "10.0.0.1:8091", true);
            assertTrue(tun2Socks.command.contains("--enable-udprelay"));
            assertFalse(tun2Socks.command.contains("--udpgw-remote-server-addr"));
            tun2Socks.start();
            try (Socket fromStandIn = socks.accept()) {
                assertNotNull(fromStandIn);
            }
            while (tun2Socks.process == null) Thread.sleep(10);
            Process process = tun2Socks.process;
            tun2Socks.interrupt();
            tun2Socks.join(10000);
            assertFalse(tun2Socks.isAlive());
            assertTrue(process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
        }
    }

    @Test
    public void pdnsdGetsItsListenAddressAndUpstreamsInItsConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = tmp.newFolder("empty").getPath();
        Pdnsd pdnsd = new Pdnsd(app, new String[]{"1.1.1.1", "8.8.8.8"}, 53, "10.0.0.1", 8091);
        pdnsd.start();
        pdnsd.join(10000);
        // no binary here: the run ends, the config is written
        String config = new String(Files.readAllBytes(pdnsd.config.toPath()));
        assertTrue(config.contains("server_ip = 10.0.0.1;"));
        assertTrue(config.contains("server_port = 8091;"));
        assertTrue(config.contains("ip = 1.1.1.1, 8.8.8.8;"));
        assertEquals(null, pdnsd.process);
    }
}
