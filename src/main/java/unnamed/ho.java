package unnamed;

import kotlin.Unit;

/** kotlin.Unit under its minified name. */
public final class ho {
    public static final Unit a = Unit.INSTANCE;
}
