package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** kotlinx.coroutines.CoroutineScopeKt under its minified name. */
public final class m6 {
    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    public static void d(CoroutineScope scope, String message, Throwable cause, int mask, Object marker) {
        CoroutineScopeKt.cancel(scope, message, cause);
    }
}
