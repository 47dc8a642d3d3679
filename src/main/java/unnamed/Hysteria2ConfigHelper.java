/*
 * Launches a native proxy process for profiles of the HYSTERIA2 config type. start() checks the
 * type and calls writeConfigFile(), which takes the port from the socks address, builds a bean
 * from the profile and writes it as JSON to a new file. buildCommand() then turns that file into
 * an argument list whose first element is the binary in the app's native library directory. The
 * static processManager holds the one running process, and any previous process is stopped before
 * a new one is launched.
 */
package unnamed;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.os.SystemClock;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.Hysteria2Bean;
import com.belvetec.ang.dto.ProfileItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import kotlin.text.StringsKt;

public final class Hysteria2ConfigHelper {

    public static XrayProcessManager processManager;

    public static final String BINARY_NAME = StringDecoder.decode("", "");

    public static final String EXTRA_NAME = StringDecoder.decode("", "");

    /**
     * Singleton with no instance fields; the only mutable state is the static processManager.
     */
    public static final Hysteria2ConfigHelper INSTANCE = new Hysteria2ConfigHelper();

    // Builds the command line for the bundled native binary using the given config file.
    public final List buildCommand(Context context, File file) {
        // Argument order is fixed: binary path, two decoded arguments, the config file's absolute
        // path, then three more decoded arguments.
        return CollectionsKt.listOf(new File(context.getApplicationInfo().nativeLibraryDir, BINARY_NAME).getAbsolutePath(), StringDecoder.decode("", ""), StringDecoder.decode("", ""), file.getAbsolutePath(), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public final File writeConfigFile(Context context, ProfileItem profileItem, String socksAddress) throws FileNotFoundException {
        String socksPort;
        List parts;
        // The port is the piece after the last separator; if no separator occurs, split returns
        // the whole address as one part, and an empty address yields one empty part, which then
        // returns null.
        if (socksAddress == null || (parts = StringsKt.split(socksAddress, new String[]{StringDecoder.decode("", "")}, false, 0)) == null) {
            socksPort = null;
        } else {
            socksPort = (String) CollectionsKt.lastOrNull(parts);
        }
        if (socksPort == null || socksPort.length() == 0) {
            return null;
        }
        // Integer.parseInt throws NumberFormatException when that last piece is not numeric, and
        // the exception propagates out of start().
        Hysteria2Bean bean = Hysteria2Parser.INSTANCE.createBean(profileItem, Integer.parseInt(socksPort));
        if (bean == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The name comes from milliseconds since boot, e.g. 52344.json, so each call writes a new
        // file rather than overwriting an earlier one.
        sb.append(SystemClock.elapsedRealtime());
        sb.append(".json");
        File file = new File(context.getNoBackupFilesDir(), sb.toString());
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        FilesKt.writeText(file, JsonHelper.INSTANCE.toJson(bean), Charsets.UTF_8);
        return file;
    }

    public final void start(Context context, ProfileItem profileItem, String socksAddress) throws FileNotFoundException {
        if (profileItem != null) {
            EConfigType configType = profileItem.getConfigType();
            if (configType != null && configType.equals(EConfigType.HYSTERIA2)) {
                File file = writeConfigFile(context, profileItem, socksAddress);
                // With no config file, start returns before touching processManager, so any
                // process already running keeps running.
                if (file == null) {
                    return;
                }
                List command = buildCommand(context, file);
                // The old process is stopped only once the new command is ready, so two managed
                // processes never run at once from this path.
                if (processManager != null) {
                    processManager.stop();
                }
                (processManager = new XrayProcessManager()).startProcess(context, command);
            }
        }
    }
}
