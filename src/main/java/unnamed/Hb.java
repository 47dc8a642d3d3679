package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** kotlin.coroutines.intrinsics under its minified name. */
public final class Hb {
    public static Object c() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
