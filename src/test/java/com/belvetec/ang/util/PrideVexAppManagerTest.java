package com.belvetec.ang.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppInfo;
import unnamed.ViewIds;
import unnamed.VpnPrefs;

@RunWith(RobolectricTestRunner.class)
public class PrideVexAppManagerTest {

    @Test
    public void picksAnAppAndSwitchesPerAppRouting() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.browser";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(10123, info.packageName);

        PrideVexAppManager screen = Robolectric.buildActivity(PrideVexAppManager.class).setup().get();
        ListView list = screen.findViewById(ViewIds.E);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppInfo) list.getAdapter().getItem(i)).getUid() == 10123) row = i;
        }
        CheckBox pick = list.getAdapter().getView(row, null, list).findViewById(ViewIds.A2);
        pick.performClick();
        VpnPrefs prefs = VpnPrefs.getInstance(screen);
        assertEquals(Collections.singleton(info.packageName), prefs.getTrustedHosts());

        boolean routing = prefs.isCompressionEnabled();
        screen.findViewById(ViewIds.Z1).performClick();
        assertEquals(!routing, prefs.isCompressionEnabled());
        assertEquals(!routing, ((SwitchCompat) screen.findViewById(ViewIds.X1)).isChecked());
        boolean allow = prefs.isVerboseLogging();
        ((SwitchCompat) screen.findViewById(ViewIds.Y1)).toggle();
        assertEquals(!allow, prefs.isVerboseLogging());
    }
}
