package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's log and connection-state hub: keeps the log entries, the connection state and the byte
// counts, and hands each change to the registered listeners.
public final class Logger {
    public interface LogListener {
        void onLogChanged();

        void onNewLog(LogMessage message);
    }

    public interface StateListener {
        void onStateChanged(String state, String message, int resId, ConnectionStatus level);
    }

    public interface ByteCountListener {
        void onTrafficUpdate(long out, long in, long diffOut, long diffIn);
    }

    private static final List<LogMessage> entries = new ArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean running;
    private static long lastIn;
    private static long lastOut;

    private Logger() {
    }

    public static void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static synchronized LogMessage[] getLogEntries() {
        return entries.toArray(new LogMessage[0]);
    }

    public static synchronized String getLogText() {
        StringBuilder sb = new StringBuilder();
        for (LogMessage entry : entries) {
            sb.append(entry.getString(null)).append('\n');
        }
        return sb.toString();
    }

    public static void clearLog() {
        synchronized (Logger.class) {
            entries.clear();
        }
        for (LogListener listener : logListeners) {
            listener.onLogChanged();
        }
    }

    private static void add(LogMessage.Level level, String text) {
        LogMessage message = new LogMessage(level, text);
        synchronized (Logger.class) {
            entries.add(message);
        }
        for (LogListener listener : logListeners) {
            listener.onNewLog(message);
        }
    }

    public static void log(String text) {
        add(LogMessage.Level.INFO, text);
    }

    public static void log(String tag, String text) {
        add(LogMessage.Level.INFO, tag + text);
    }

    public static void logError(String text) {
        add(LogMessage.Level.ERROR, text);
    }

    public static void logException(Exception e) {
        add(LogMessage.Level.ERROR, String.valueOf(e));
    }

    // The connection reports a state: connected when the message is the connected text, else connecting.
    public static void setStatus(String state, String message) {
        running = true;
        boolean connected = message.equals(PrideVexApplication.getResourceString(StringRes.statusConnected));
        fireState(state, message, StringRes.statusConnected,
                connected ? ConnectionStatus.CONNECTED : ConnectionStatus.CONNECTING);
    }

    // The connection has ended.
    public static void reset() {
        running = false;
        lastIn = 0;
        lastOut = 0;
        String state = PrideVexApplication.getResourceString(StringRes.stateDisconnected);
        fireState(state, state, StringRes.stateDisconnected, ConnectionStatus.DISCONNECTED);
    }

    private static void fireState(String state, String message, int resId, ConnectionStatus level) {
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state, message, resId, level);
        }
    }

    public static void updateByteCount(long out, long in) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) {
            listener.onTrafficUpdate(out, in, diffOut, diffIn);
        }
    }

    // Whether a connection is up (or being set up).
    public static boolean isVpnActive() {
        return running;
    }
}
