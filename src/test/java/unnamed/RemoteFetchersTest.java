package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.pridevex.vpncore.rafiv2rayvpn.activities.SplashActivity;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteFetchersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VpnPrefs prefs = new VpnPrefs(app);
    private final List<String> events = new ArrayList<>();

    private SubscriptionFetcher subscription() {
        SubscriptionFetcher fetcher = new SubscriptionFetcher(app, "", false, prefs);
        fetcher.setListener(new SubscriptionFetcher.SubscriptionListener() {
            @Override
            public void onData(boolean active, String id, String title, String message, String action, boolean auth, String extra) {
                events.add(active + " " + id + " " + title + " " + auth);
            }

            @Override
            public void onError(String error) {
                events.add("error " + error);
            }
        });
        return fetcher;
    }

    private RemoteConfigFetcher remote() {
        RemoteConfigFetcher fetcher = new RemoteConfigFetcher(app, "", false, prefs);
        fetcher.setListener(new RemoteConfigFetcher.ResultListener() {
            @Override
            public void onResult(boolean ok, String msg) {
                events.add(ok + " " + msg);
            }

            @Override
            public void onMessage(String msg) {
                events.add("message " + msg);
            }
        });
        return fetcher;
    }

    @Test
    public void theLauncherSeedsTheKeysAndTheEndpointsFromTheNativeLibrary() throws InterruptedException {
        System.setProperty("pridevex.client_url", "status-endpoint");
        System.setProperty("pridevex.endpoint", "config-endpoint");
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 250 && (prefs.getPingHost().isEmpty() || prefs.getNameHint().isEmpty()); i++) {
            Thread.sleep(20);
        }
        // each endpoint is stored under the key its fetcher reads it from
        assertEquals("status-endpoint", prefs.getPingHost());
        assertEquals("config-endpoint", prefs.getNameHint());
        // the scramble key that the server-file import reads, and the cipher key
        assertEquals(PrefUtil.aBx(app), AppUtils.getKeyA());
        assertEquals(app.getPackageName(), VpnPrefs.prefs.getString(SettingKeys.COUNTRY_CODE, ""));
    }

    @Test
    public void theAppsEntryOfAStatusDocumentReachesTheListeners() {
        // every JSON key is hidden (""), so the document keys its values under ""
        String doc = "{\"\":\"top\",\"" + app.getPackageName() + "\":{\"\":true}}";
        subscription().parseSubscription(doc);
        remote().parseResponse(doc);
        assertEquals(List.of("true top true true", "true top"), events);
    }

    @Test
    public void missingEntriesBadBodiesAndNoNetworkAreReportedOnTheMainThread() {
        SubscriptionFetcher sub = subscription();
        RemoteConfigFetcher remote = remote();
        sub.parseSubscription("{\"other.app\":{}}");
        sub.parseSubscription("not json");
        sub.parseSubscription(null);
        sub.startFetch();
        remote.parseResponse("not json");
        remote.start();
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, events.size());
        assertEquals("error ", events.get(0));
        assertEquals(true, events.get(1).startsWith("error Failed to parse data"));
        assertEquals(true, events.get(4).startsWith("message Failed to parse data"));
    }

    @Test
    public void theClientUsesTheLocalSocksProxyOnlyWhenAsked() {
        assertEquals(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("", 10808)),
                new RemoteConfigFetcher(app, "", true, prefs).httpClient.proxy());
        assertNull(new SubscriptionFetcher(app, "", false, prefs).httpClient.proxy());
    }
}
