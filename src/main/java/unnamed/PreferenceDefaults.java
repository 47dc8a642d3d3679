package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class PreferenceDefaults {
    /** Default of a string-set preference: empty. */
    public static Set<String> getDefaultStringSet() {
        return new HashSet<>();
    }
}
