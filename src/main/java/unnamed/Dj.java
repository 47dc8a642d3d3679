package unnamed;

import kotlin.ResultKt;

/** kotlin.ResultKt under its minified name. */
public final class Dj {
    public static void b(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
