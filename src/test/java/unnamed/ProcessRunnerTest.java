package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProcessRunnerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // the helper's third argument (ROUTE) reads the stored server address
        VpnPrefs.getInstance(RuntimeEnvironment.getApplication()).setRoute("8080");
    }

    @After
    public void tearDown() {
        Logger.reset();
    }

    // The helper's name is hidden, so its path is the native library folder itself: here that path is
    // the stand-in. Each of its output lines, with no textItem24 set and a connection on, asks
    // PrideVexService to start again.
    @Test
    public void helperStandInRunsItsOutputRestartsTheServiceAndInterruptStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File binary = tmp.newFile("helper");
        Files.copy(Paths.get("stubs/bin/core"), binary.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        binary.setExecutable(true);
        app.getApplicationInfo().nativeLibraryDir = binary.getPath();
        Logger.setStatus("", "");
        CountDownLatch failed = new CountDownLatch(1);
        ProcessRunner runner = new ProcessRunner(app, failed::countDown);
        runner.start();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(PrideVexService.class.getName(), started.getComponent().getClassName());
        Process process = runner.process;
        runner.interrupt();
        runner.join(10000);
        assertTrue(process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
        assertNull(runner.binaryFile);
    }

    @Test
    public void aHelperThatCannotStartIsReportedAsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = tmp.newFolder("lib").getPath();
        CountDownLatch failed = new CountDownLatch(1);
        new ProcessRunner(app, failed::countDown).start();
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void coreRunnerResolvesIpv4LiteralsWithoutDns() throws Exception {
        assertEquals(InetAddress.getByAddress(new byte[]{10, 1, 2, 3}), CoreProcessThread.resolveAddress("10.1.2.3"));
        assertNull(CoreProcessThread.parseIpv4Address("10.1.2.256"));
        assertNull(CoreProcessThread.parseIpv4Address("10.1.2"));
        assertNull(CoreProcessThread.parseIpv4Address("10.a.2.3"));
        assertEquals(4, CoreProcessThread.splitOn("a..b.", '.').length);
    }
}
