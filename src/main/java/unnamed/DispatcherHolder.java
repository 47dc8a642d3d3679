package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

// The dispatcher the app's background coroutines run on.
public final class DispatcherHolder {
    private DispatcherHolder() {
    }

    public static CoroutineDispatcher getDispatcher() {
        return Dispatchers.getIO();
    }
}
