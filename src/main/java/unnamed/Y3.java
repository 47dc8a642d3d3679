package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** kotlin.io.CloseableKt under its minified name. */
public final class Y3 {
    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
