package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** Kotlin's CharSequence search and split functions; the $default forms with their defaults written out. */
public final class StringSearch {
    public static List<String> split(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return StringsKt.split(text, delimiters, ignoreCase, limit);
    }

    public static int indexOf(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(text, c, startIndex, ignoreCase);
    }

    public static boolean contains$default(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static List<String> splitLines(CharSequence text) {
        return StringsKt.lines(text);
    }
}
