package unnamed;

import com.google.gson.Gson;

/** The app's JSON reader and writer (Gson). */
public final class JsonParser {
    public static final JsonParser INSTANCE = new JsonParser();
    private final Gson gson = new Gson();

    public Object fromJson(String json, Class<?> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /** The JSON tree of {@code json}; null for null or blank text. */
    public Object parseJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return com.google.gson.JsonParser.parseString(json);
    }
}
