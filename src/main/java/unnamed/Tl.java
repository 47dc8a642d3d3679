package unnamed;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/** SupervisorJob with its default parent, under its minified name. */
public final class Tl {
    public static CompletableJob b(Job parent, int mask, Object marker) {
        return SupervisorKt.SupervisorJob(parent);
    }
}
