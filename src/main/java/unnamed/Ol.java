package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's CharSequence.contains $default form under its minified name. */
public final class Ol {
    public static boolean G(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
