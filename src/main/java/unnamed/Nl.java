package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's startsWith / endsWith $default forms under their minified names. */
public final class Nl {
    public static boolean m(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static boolean B(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
