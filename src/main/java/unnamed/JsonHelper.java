package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/** The app's JSON reader and writer (Gson). */
public final class JsonHelper {
    public static final JsonHelper INSTANCE = new JsonHelper();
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
        return JsonParser.parseString(json);
    }
}
