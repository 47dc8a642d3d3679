package unnamed;

import android.os.Handler;
import android.os.Looper;

// A loop on the main thread that asks its owner every minute for an account refresh (1) and a
// config check (2); `running` while it is alive.
public final class BackgroundTask {
    public interface Callback {
        void onAction(int action);
    }

    public static volatile boolean running;
    private static final long PERIOD_MS = 60_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;

    public BackgroundTask(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
        handler.postDelayed(this::tick, PERIOD_MS);
    }

    private void tick() {
        callback.onAction(1);
        callback.onAction(2);
        handler.postDelayed(this::tick, PERIOD_MS);
    }
}
