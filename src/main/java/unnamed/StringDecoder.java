package unnamed;

// The app's texts are hidden behind this call; it hands back its first argument and decodes nothing.
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }

    public static String a(String text, String key) {
        return decode(text, key);
    }
}
