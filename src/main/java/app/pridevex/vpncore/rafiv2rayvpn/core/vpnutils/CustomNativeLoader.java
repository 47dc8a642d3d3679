package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import java.io.File;

// Prepares the bundled native executables.
public class CustomNativeLoader {
    public static void setExecutable(File file) {
        file.setExecutable(true, false);
    }
}
