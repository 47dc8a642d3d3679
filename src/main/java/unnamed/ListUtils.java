package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's list functions under the names the code uses. */
public final class ListUtils {
    public static Object firstOrNull(List<?> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Object lastOrNull(List<?> list) {
        return CollectionsKt.lastOrNull(list);
    }

    public static Object elementOrNull(List<?> list) {
        return CollectionsKt.lastOrNull(list);
    }

    public static <T> List<T> normalize(List<T> list) {
        return CollectionsKt.distinct(list);
    }
}
