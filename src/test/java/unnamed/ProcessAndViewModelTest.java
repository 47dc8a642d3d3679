package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServersCache;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessAndViewModelTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsHolder.INSTANCE.release();
    }

    @Test
    public void theClientProcessIsStartedInFilesDirAndStopped() throws Exception {
        File config = new File(app.getNoBackupFilesDir(), "client.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{}".getBytes());
        String binary = new File("stubs/bin/hysteria2").getAbsolutePath();
        XrayProcessManager manager = new XrayProcessManager();
        manager.startProcess(app, Arrays.asList(binary, "a", "b", config.getAbsolutePath(), "c", "d", "e"));
        Process process = manager.process;
        for (int i = 0; i < 250 && !Logger.getLogText().contains("config " + config.getAbsolutePath()); i++) {
            Thread.sleep(20);
        }
        assertTrue(Logger.getLogText().contains("config " + config.getAbsolutePath()));
        assertTrue(process.isAlive());
        manager.stop();
        assertTrue(process.waitFor(5, TimeUnit.SECONDS));

        // a missing config: the client exits at once
        manager.startProcess(app, Arrays.asList(binary, "a", "b", "/nonexistent", "c", "d", "e"));
        assertEquals(2, manager.process.waitFor());
    }

    @Test
    public void serverListImportsFiltersAndClears() {
        ServerListViewModel model = new ServerListViewModel(app);
        String json = "{\"remarks\":\"Alpha\",\"outbounds\":[{\"protocol\":\"trojan\",\"settings\":{\"servers\":[{\"address\":\"a.test\",\"port\":1,\"password\":\"pw\"}]}}]}";
        assertTrue(model.importConfig(json, "raw", false));
        assertTrue(model.importConfig(json.replace("Alpha", "Beta"), "raw", false));
        assertFalse(model.importConfig("{not json", "raw", false));
        assertEquals(2, PrefsHolder.INSTANCE.getProfileKeys().size());
        String guid = ((ServersCache) model.filteredServers.get(0)).guid;
        assertEquals(json.replace("Alpha", "Beta"), PrefsHolder.INSTANCE.getConfigJson(guid));
        assertEquals("pw", PrefsHolder.INSTANCE.getProfileItem(guid).getPassword());

        model.remarksFilter = "Alp";
        model.reloadServers();
        assertEquals(1, model.filteredServers.size());
        assertEquals("Alpha", ((ServersCache) model.filteredServers.get(0)).profile.getRemarks());

        model.clearServers();
        assertTrue(model.filteredServers.isEmpty());
        assertTrue(PrefsHolder.INSTANCE.getProfileKeys().isEmpty());

        Job job = model.getScope().getCoroutineContext().get(Job.Key);
        model.onCleared();
        assertTrue(job.isCancelled());
    }

    @Test
    public void theAllowInsecureSettingIsReadFromTheMmkvStore() {
        String link = EConfigType.TROJAN.getProtocolScheme() + "pw@t.test:443#t";
        assertEquals(Boolean.FALSE, ProfileImporterTestLinks.trojan(link).getInsecure());
        PrefsHolder.INSTANCE.getPrefs().encode(StringDecoder.decode("", ""), true);
        PrefsHolder.INSTANCE.release();
        // the value outlives the open store
        assertEquals(Boolean.TRUE, ProfileImporterTestLinks.trojan(link).getInsecure());
    }

    private static final class ProfileImporterTestLinks {
        static ProfileItem trojan(String link) {
            try {
                return TrojanConverter.INSTANCE.parseTrojanUrl(link);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
