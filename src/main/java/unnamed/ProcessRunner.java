/*
 * Runs a native executable from the app's native library directory as a child process on its own
 * thread. The argument list is built from fixed text and three VpnPrefs values, and every stdout
 * and stderr line goes to handleOutputLine. Matching lines reach logLine, which logs only while
 * the network is connected and Logger reports the VPN active, first replacing the two configured
 * values with AppUtils.blankOf of each. interrupt() destroys the process and kills the binary;
 * run() calls it on an I/O or interrupt failure and then notifies the FailureCallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.StreamGobbler;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.VpnUtils;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProcessRunner extends Thread implements SettingKeys {
    public static final String TAG = StringDecoder.decode("", "");
    public final Context context;
    /**
     * Invoked only from run() after an IOException or InterruptedException, not for other
     * exceptions.
     */
    public final FailureCallback failureCallback;
    /**
     * Set in run() and cleared by interrupt(), which uses it to kill the binary by its file.
     */
    public File binaryFile;
    public final VpnPrefs preferences;
    /**
     * Null until exec succeeds, and null again after interrupt() destroys it.
     */
    public Process process;

    public ProcessRunner(Context context, FailureCallback callback) {
        this.context = context;
        this.preferences = VpnPrefs.getInstance(context);
        Objects.requireNonNull(callback);
        this.failureCallback = callback;
    }

    private void logLine(String line) {
        if (DeviceUtils.isNetworkConnected(this.context) && Logger.isVpnActive()) {
            // Mask the configured values before the line is logged.
            if (line.contains(this.preferences.getPrefValue(SettingKeys.textItem25)) || line.contains(this.preferences.getPrefValue(SettingKeys.ROUTE))) {
                // textItem25 is replaced first, then ROUTE; the trim applies only when at least
                // one of the two values was found in the line.
                String masked = line.replace(this.preferences.getPrefValue(SettingKeys.textItem25), AppUtils.blankOf(this.preferences.getPrefValue(SettingKeys.textItem25)));
                line = masked.replace(this.preferences.getPrefValue(SettingKeys.ROUTE), AppUtils.blankOf(this.preferences.getPrefValue(SettingKeys.ROUTE))).trim();
            }
            if (!line.contains(StringDecoder.decode("", "")) && DeviceUtils.isNetworkConnected(this.context) && !line.contains(StringDecoder.decode("", ""))) {
                Logger.log(line);
            }
        }
    }

    // Adds text to the command; literal text is never split at whitespace.
    private static void appendCommandText(List<String> command, StringBuilder token, String text, boolean literal) {
        // String.valueOf turns a null text into the characters "null" instead of throwing.
        String value = String.valueOf(text);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Non-literal text splits at space, tab, newline, carriage return and form feed. A
            // token is flushed only when it is non-empty, so repeated whitespace never yields
            // empty arguments. For example, literal "a b" followed by non-literal " c" gives the
            // arguments "a b" and "c".
            if (!literal && " \t\n\r\f".indexOf(c) >= 0) {
                if (token.length() > 0) {
                    command.add(token.toString());
                    token.setLength(0);
                }
            } else {
                token.append(c);
            }
        }
    }

    /**
     * Called from both gobbler threads, so two lines can arrive at the same time.
     */
    public final void handleOutputLine(String line) {
        if (line.contains(StringDecoder.decode("", "")) && !line.contains(StringDecoder.decode("", ""))) {
            logLine(line);
        }
        if (line.contains(StringDecoder.decode("", "")) && this.preferences.getPrefValue(SettingKeys.textItem24).isEmpty() && Logger.isVpnActive()) {
            logLine(StringDecoder.decode("", ""));
            // Starts the service with an action intent, but only when textItem24 is empty and the
            // VPN is active.
            this.context.startService(new Intent(this.context, PrideVexService.class).setAction(StringDecoder.decode("", "")));
        }
    }

    @Override
    public void interrupt() {
        // Each cleanup step has its own try, so a failure while destroying the process still lets
        // the binary kill and super.interrupt() run.
        try {
            if (this.process != null) {
                this.process.destroy();
                this.process = null;
            }
        } catch (Exception e) {
        }
        try {
            if (this.binaryFile != null) {
                VpnUtils.killProcess(this.binaryFile);
                this.binaryFile = null;
            }
        } catch (Exception e2) {
        }
        super.interrupt();
    }

    @Override
    public final void run() {
        try {
            this.binaryFile = new File(this.context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("", ""));
            List<String> command = new ArrayList<>();
            StringBuilder token = new StringBuilder();
            // The canonical path is added as literal text so that spaces inside it stay in one
            // argument.
            appendCommandText(command, token, this.binaryFile.getCanonicalPath(), true);
            appendCommandText(command, token, StringDecoder.decode("", ""), false);
            appendCommandText(command, token, this.preferences.getPrefValue(SettingKeys.textItem25), true);
            appendCommandText(command, token, StringDecoder.decode("", ""), false);
            appendCommandText(command, token, StringDecoder.decode("", ""), false);
            appendCommandText(command, token, this.preferences.getPrefValue(SettingKeys.textItem24), true);
            // The non-literal single space ends the current token, which keeps the literal
            // preference value before it separate from what follows.
            appendCommandText(command, token, " ", false);
            appendCommandText(command, token, this.preferences.getPrefValue(SettingKeys.ROUTE), true);
            appendCommandText(command, token, " ", false);
            appendCommandText(command, token, StringDecoder.decode("", ""), false);
            // Flushes the last token, because appendCommandText emits a token only when it meets
            // whitespace.
            if (token.length() > 0) {
                command.add(token.toString());
            }
            // The array form passes each list element as one argument, with no shell parsing.
            this.process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            StreamGobbler.OnLineListener onLineListener = line -> handleOutputLine(line);
            // Both streams are drained on separate threads so the child cannot stall on a full
            // pipe while waitFor() blocks.
            new StreamGobbler(this.process.getInputStream(), onLineListener).start();
            new StreamGobbler(this.process.getErrorStream(), onLineListener).start();
            // Blocks this thread until the process exits; interrupting the thread makes waitFor
            // throw InterruptedException.
            this.process.waitFor();
        } catch (IOException | InterruptedException e) {
            interrupt();
            logLine(StringDecoder.decode("", "") + e.getMessage());
            this.failureCallback.onFailure();
        } catch (Exception e2) {
            Logger.logError(StringDecoder.decode("", "") + e2.getMessage());
        }
    }

    public interface FailureCallback {
        void onFailure();
    }
}
