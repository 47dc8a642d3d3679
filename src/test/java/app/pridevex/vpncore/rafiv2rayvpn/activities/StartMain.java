package app.pridevex.vpncore.rafiv2rayvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import app.pridevex.vpncore.rafiv2rayvpn.R;
import unnamed.StringDecoder;

// The start: launches the launcher activity as Android does, follows it to the main screen and prints
// what that screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartMain {
    @Test
    public void launcherOpensTheMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenVPNClient.class.getName(), next.getComponent().getClassName());

        OpenVPNClient main = open(next);
        assertNotNull(main.findViewById(R.id.connect_button));
        System.out.println("Main screen shows:");
        print(main.getWindow().getDecorView());
    }

    // Builds the main screen from the intent that started it. The connectivity service's name is hidden
    // (""): on the screen's own context that name gives the connectivity service the code casts it to.
    static OpenVPNClient open(Intent intent) {
        return build(intent).get();
    }

    static ActivityController<OpenVPNClient> build(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.createActivityContexts", "true");
        ActivityController<OpenVPNClient> controller = Robolectric.buildActivity(OpenVPNClient.class, intent);
        System.clearProperty("robolectric.createActivityContexts");
        ShadowContextImpl base = Shadow.extract(controller.get().getBaseContext());
        base.setSystemService(StringDecoder.decode("", ""), app.getSystemService(Context.CONNECTIVITY_SERVICE));
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
