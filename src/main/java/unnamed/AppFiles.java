package unnamed;

import java.io.File;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

// Whether the app has stored any file of its own yet.
public final class AppFiles {
    private AppFiles() {
    }

    public static boolean hasAnyFile() {
        String[] names = PrideVexApplication.getInstance().getFilesDir().list();
        return names != null && names.length > 0;
    }
}
