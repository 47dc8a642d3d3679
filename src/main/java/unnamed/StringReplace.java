package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's String.replace with its $default form. */
public final class StringReplace {
    public static String replace$default(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }
}
