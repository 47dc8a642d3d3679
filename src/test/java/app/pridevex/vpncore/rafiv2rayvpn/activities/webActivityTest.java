package app.pridevex.vpncore.rafiv2rayvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import unnamed.DeviceUtils;
import unnamed.StringDecoder;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class webActivityTest {
    static final String KEY = StringDecoder.decode("", "");

    // Opens the page as the main screen does: one String extra under the hidden key.
    static webActivity open(String url) {
        return start(url).get();
    }

    static ActivityController<webActivity> start(String url) {
        Context app = RuntimeEnvironment.getApplication();
        new DeviceUtils(app);
        System.setProperty("robolectric.createActivityContexts", "true");
        ActivityController<webActivity> controller =
                Robolectric.buildActivity(webActivity.class, new Intent(app, webActivity.class).putExtra(KEY, url));
        System.clearProperty("robolectric.createActivityContexts");
        // the service name is hidden (""): on the screen's own context it names the input method service it casts to
        ShadowContextImpl base = Shadow.extract(controller.get().getBaseContext());
        base.setSystemService(KEY, app.getSystemService(Context.INPUT_METHOD_SERVICE));
        return controller.setup();
    }

    @Test
    public void opensTheGivenAddressThenClearsIt() {
        ActivityController<webActivity> controller = start("https://example.org/page");
        webActivity activity = controller.get();
        EditText address = activity.findViewById(ViewIds.url_input);
        // a secure page loads no insecure scripts
        WebView web = activity.findViewById(ViewIds.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("https://example.org/page", PrideVexApplication.getPrefs().getString(KEY, null));
        assertEquals("https://example.org/page", address.getText().toString());

        activity.findViewById(ViewIds.clear_button).performClick();
        assertEquals("", PrideVexApplication.getPrefs().getString(KEY, null));
        assertEquals("", address.getText().toString());

        // the once-a-second ticker ends with the screen
        controller.pause().stop().destroy();
        assertTrue(activity.scheduler.isShutdown());
    }

    @Test
    public void backStepsThroughHistoryAndLinksGoToOtherApps() {
        webActivity activity = open("https://example.org/");
        WebView web = activity.findViewById(ViewIds.web_view);
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=x", sent.getDataString());
        assertTrue(sent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
