package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/** kotlinx.coroutines.Dispatchers under its minified name. */
public final class m7 {
    public static CoroutineDispatcher b() {
        return Dispatchers.getIO();
    }

    public static MainCoroutineDispatcher c() {
        return Dispatchers.getMain();
    }
}
