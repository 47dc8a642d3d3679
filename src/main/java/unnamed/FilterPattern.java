package unnamed;

import kotlin.text.Regex;

/** kotlin.text.Regex under the name the importer uses. */
public final class FilterPattern {
    private final Regex regex;

    public FilterPattern(String pattern) {
        regex = new Regex(pattern);
    }

    public boolean matchesIn(CharSequence input) {
        return regex.containsMatchIn(input);
    }
}
