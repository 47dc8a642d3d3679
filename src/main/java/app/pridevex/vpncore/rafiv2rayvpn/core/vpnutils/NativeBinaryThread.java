package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Runs one of the bundled native binaries with its command line until it ends or the thread is interrupted.
public class NativeBinaryThread extends Thread {
    public final List<String> command = new ArrayList<>();
    protected final File binary;
    public volatile Process process;

    public NativeBinaryThread(Context context, String binaryName) {
        binary = new File(context.getApplicationInfo().nativeLibraryDir, binaryName);
        command.add(binary.getAbsolutePath());
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            CustomNativeLoader.setExecutable(binary);
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            new StreamGobbler(process.getInputStream(), line -> { }).start();
            process.waitFor();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void interrupt() {
        if (process != null) process.destroy();
        VpnUtils.killProcess(binary);
        super.interrupt();
    }
}
