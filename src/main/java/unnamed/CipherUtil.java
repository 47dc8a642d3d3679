package unnamed;

// The app's text cipher over BinaryCipher: stored texts and endpoints are decrypted with a given key or
// with the built-in one. The built-in key is hidden, like the app's other texts.
public final class CipherUtil {
    public static final String hexDigits = "0123456789abcdef";
    public static final String key = StringDecoder.decode("", "");
    public static final String keyHex = key;

    private CipherUtil() {
    }

    public static String decrypt(String data, String key) {
        return BinaryCipher.decryptText(data, key);
    }

    public static String combine(String data, String key) {
        return decrypt(data, key);
    }

    public static String decrypt(String data) {
        return decrypt(data, AppUtils.hexToBytesString(key));
    }

    public static String decode(String data) {
        return decrypt(data);
    }

    public static String encode(String data) {
        return decrypt(data);
    }

    public static String wrap(String data) {
        return decrypt(data);
    }

    public static String resolveUrl(String data) {
        return decrypt(data);
    }
}
