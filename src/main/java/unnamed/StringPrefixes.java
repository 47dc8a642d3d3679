package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's String.startsWith with its $default form. */
public final class StringPrefixes {
    public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
