package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void settingsAreWrittenAndReadBack() {
        VpnPrefs prefs = VpnPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setRemoteId("net-1");
        prefs.setTimeout(0xFF112233);
        prefs.setHeartbeat("8.8.8.8 1.1.1.1");
        assertEquals("net-1", prefs.getMessageText());
        assertEquals(0xFF112233, prefs.getDefaultIconColor());
        assertEquals("8.8.8.8 1.1.1.1", VpnPrefs.settings.getString(SettingKeys.SERVER_PARTS, null));
        // a too short pair is not stored
        prefs.setHeartbeat("1.1.1.1");
        assertEquals("", VpnPrefs.settings.getString(SettingKeys.SERVER_PARTS, null));
    }

    @Test
    public void storedTextRoundTripsWithTheStoredKey() {
        new AppUtils(RuntimeEnvironment.getApplication());
        AppUtils.settings.setCountryCode("k3y");
        String stored = AppUtils.encryptStored("10.0.0.1");
        assertNotEquals("10.0.0.1", stored);
        assertEquals("10.0.0.1", AppUtils.encryptWithKey(stored));
        assertEquals("", AppUtils.encryptStored(""));
        // a text that is not stored cipher text gives the fallback
        assertEquals("", AppUtils.encryptWithKey("zz"));
    }

    @Test
    public void logEntriesAndStatesReachTheListeners() {
        List<String> seen = new ArrayList<>();
        Logger.LogListener logListener = new Logger.LogListener() {
            public void onLogChanged() {
                seen.add("changed");
            }

            public void onNewLog(LogMessage message) {
                seen.add(message.getString(null) + message.getLevel());
            }
        };
        Logger.StateListener stateListener = (state, message, resId, level) -> seen.add(level.name());
        Logger.ByteCountListener bytes = (out, in, diffOut, diffIn) -> seen.add(out + "/" + diffOut);
        Logger.addLogListener(logListener);
        Logger.addStateListener(stateListener);
        Logger.addByteCountListener(bytes);
        try {
            Logger.log("a");
            Logger.logError("b");
            Logger.setStatus("", RuntimeEnvironment.getApplication().getString(StringRes.statusConnected));
            assertTrue(Logger.isVpnActive());
            Logger.updateByteCount(100, 0);
            Logger.updateByteCount(150, 0);
            Logger.reset();
            assertFalse(Logger.isVpnActive());
            assertEquals(2, Logger.getLogEntries().length);
            Logger.clearLog();
            assertEquals(0, Logger.getLogEntries().length);
            assertEquals(List.of("aINFO", "bERROR", "CONNECTED", "100/100", "150/50", "DISCONNECTED", "changed"), seen);
        } finally {
            Logger.removeLogListener(logListener);
            Logger.removeStateListener(stateListener);
            Logger.removeByteCountListener(bytes);
        }
    }

    @Test
    public void binaryCipherDecryptsWhatTheSameAlgorithmEncrypted() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] plain = "hello, cipher!".getBytes();
        int[] v = BinaryCipher.bytesToInts(plain, true);
        int[] k = BinaryCipher.bytesToInts(key, false);
        encrypt(v, k);
        byte[] cipher = BinaryCipher.intsToBytes(v, false);
        assertArrayEquals(plain, BinaryCipher.decryptWithKey(cipher, key));
    }

    // the encryption rounds that BinaryCipher.decryptInts reverses
    private static void encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int q = 6 + 52 / (n + 1), z = v[n], y, sum = 0;
        while (q-- > 0) {
            sum += 772515655;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += BinaryCipher.mixRound(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += BinaryCipher.mixRound(sum, y, z, n, e, k);
        }
    }
}
