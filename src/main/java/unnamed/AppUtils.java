/*
 * Static helpers for reading and writing text from raw resources, assets, content Uris and the
 * private files dir, for clipboard access, and for running stored texts through the key-based
 * transforms of PrefFacade, BinaryCipher and TextScrambler. The constructor fills the two static
 * fields, appContext and settings, and the key-based methods read settings, so the constructor
 * must run before them; only getAppContext falls back to the application instance. Settings text
 * is read by readFileOrAsset, which prefers a copy in the files dir over the bundled asset. It
 * then passes the text through decryptSetting, which chains swapWithPassphrase,
 * BinaryCipher.decryptText and two TextScrambler passes.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Random;
import java.util.Scanner;

public class AppUtils {
    /**
     * Static, so all callers share one value; each constructor call overwrites it, and the last
     * call wins.
     */
    public static Context appContext;
    /**
     * Stays null until a constructor runs. Methods that call it directly throw
     * NullPointerException before then, while getStoredKey, the sync methods and decryptSetting
     * catch that exception.
     */
    public static VpnPrefs settings;

    /**
     * Stores the application context, not the given one, so an Activity passed here is not held by
     * the static field.
     */
    public AppUtils(Context context) {
        appContext = context.getApplicationContext();
        settings = VpnPrefs.getInstance(getAppContext());
    }

    /**
     * Joins every token the Scanner yields back into one string; both the charset and the
     * delimiter come from StringDecoder.
     */
    public static String readRawResource(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        Scanner scanner = new Scanner(in, StringDecoder.decode("", "")).useDelimiter(StringDecoder.decode("", ""));
        StringBuilder content = new StringBuilder();
        while (scanner.hasNext()) {
            content.append(scanner.next());
        }
        scanner.close();
        return content.toString();
    }

    // Reads the whole stream; throws when maxBytes is positive and the text grows past it
    public static String readLimited(
            InputStream in, long maxBytes, String fileName) throws IOException {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            char[] buf = new char[4096];

            while (true) {
                // read returns -1 at end of stream, which ends the loop; maxBytes is compared with
                // the char count, not a byte count, and is checked once per chunk of up to 4096
                // chars.
                int readCount = r.read(buf, 0, buf.length);
                if (readCount <= 0) {
                    break;
                }
                str.append(buf, 0, readCount);
                // With maxBytes 5000 the first 4096-char chunk passes, and the second raises the
                // total to 8192, which throws. A maxBytes of zero or less turns the check off,
                // which is how readInternalFile and readAsset call it.
                if (maxBytes > 0 && str.length() > maxBytes) {
                    throw new SizeLimitException(fileName, maxBytes);
                }
            }

            return str.toString();
        } finally {
            // Closes the caller's stream even when the size check throws.
            in.close();
        }
    }

    // Reads the text behind a content Uri line by line; read errors are printed and the text read so far is returned
    public static String readUriText(Context context, Uri uri) {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Every line, the last included, gets a trailing newline, so CRLF input comes back
            // with LF endings.
            reader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri)));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
                content.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    public static boolean renameFile(String from, String to) {
        // A null path returns false without touching the file system; otherwise the result is
        // File.renameTo's own success flag.
        if ((from == null) || (to == null)) {
            return false;
        }

        File fromFile = new File(from);
        File toFile = new File(to);
        return fromFile.renameTo(toFile);
    }

    public static boolean copyToClipboard(Context context, String text) {
        // Any failure, such as a missing clipboard service giving a null manager, is logged
        // through Logger and reported as false.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode("", ""));
            ClipData clip = ClipData.newPlainText(StringDecoder.decode("", ""), text);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            Logger.log(e.getMessage());
            return false;
        }
    }

    /**
     * Get application context to use AppUtils without context; falls back to the application instance when not initialized
     *
     * @return The application Context
     */
    public static Context getAppContext() {
        if (appContext == null) {
            return PrideVexApplication.getInstance();
        }
        return appContext;
    }

    /**
     * Key for encryptWithKey and encryptStored; if settings is still null or the lookup throws, an
     * empty key is returned instead of an error.
     */
    public static String getStoredKey() {
        try {
            return settings.getPrefixedHeader();
        } catch (Exception e) {
        }
        return "";
    }

    // Helper method to get parent directory path
    public static String getParentPath(String path) {
        if (path == null) return null;

        File file = new File(path);
        return file.getParent();
    }


    // Helper method to read entire file content
    public static String readInternalFile(Context context, String filename) throws IOException {
        // A limit of 0 reads the whole file with no size check.
        return readLimited(context.openFileInput(filename), 0, filename);
    }

    public static void writeInternalFile(Context context, String filename, String content) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name; the text is encoded with the
        // platform default charset.
        FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            out.write(content.getBytes());
        } finally {
            out.close();
        }
    }

    // Copies an asset into the files dir; returns null on failure
    public static File copyAssetToFiles(Context context) {
        try {
            // Both the target file name and the asset name come from StringDecoder; the asset is
            // copied in 1024-byte chunks, and the returned File is the written copy.
            File dataDir = new File(context.getFilesDir(), StringDecoder.decode("", ""));
            String assetFilename = StringDecoder.decode("", "");
            InputStream in = context.getAssets().open(assetFilename);
            OutputStream out = new FileOutputStream(dataDir);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            return dataDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Thrown by readLimited; its message is the resource format string filled with the file name
     * and the limit.
     */
    public static class SizeLimitException extends IOException {
        public SizeLimitException(String fileName, long limit) {
            super(String.format(PrideVexApplication.getResourceString(StringRes.SIZE_LIMIT_MESSAGE), fileName, limit));
        }
    }

    public static String readAsset(Context context, String filename) throws IOException {
        // Reads the whole asset with no size limit.
        return readLimited(context.getResources().getAssets().open(filename), 0, filename);
    }

    // Reads a file from the files dir, else from assets, and decrypts its content
    public static String readFileOrAsset(AppCompatActivity context, String filename) {
        String content = null;
        try {
            // A copy in the files dir takes precedence, so a file written there under this name,
            // for example by writeInternalFile, overrides the bundled asset.
            File file = new File(context.getFilesDir(), filename);
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];

            // Get input stream from file or asset
            InputStreamReader isr = file.exists()
                    ? new InputStreamReader(new FileInputStream(file))
                    : new InputStreamReader(context.getAssets().open(filename));

            BufferedReader br = new BufferedReader(isr);
            try {
                int readCount;
                while ((readCount = br.read(buf, 0, buf.length)) > 0) {
                    sb.append(buf, 0, readCount);
                }
            } finally {
                br.close();
            }
            content = sb.toString();
            // decryptSetting reports its own failures as an empty string, so null comes back only
            // when reading fails, and that case also shows a toast with the error message.
            content = decryptSetting(content);
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode("", "") + e.getMessage(), Toast.LENGTH_LONG).show();
            content = null;
        }
        return content;
    }

    /**
     * Each pair of characters becomes one byte from their positions in CipherUtil.hexDigits:
     * positions 4 and 1 give 4*16+1 = 65. An odd trailing character is ignored, and the bytes are
     * turned into text with the platform default charset.
     */
    public static String hexToBytesString(String hex) {
        String hexDigits = CipherUtil.hexDigits;
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int firstIndex = hexDigits.indexOf(hexChars[i * 2]);
            int secondIndex = hexDigits.indexOf(hexChars[i * 2 + 1]);
            bytes[i] = (byte) ((firstIndex * 16 + secondIndex) & 0xff);
        }
        return new String(bytes);
    }

    /**
     * Returns only the first item of the primary clip, coerced to text; returns null when there is
     * no clipboard service or no clip.
     */
    public static String readClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode("", ""));
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            CharSequence text = item.coerceToText(context);
            return text != null ? text.toString() : null;
        }
        return null;
    }


    public static String encryptWithKey(String data) {
        // data must be non-null. Empty data returns an empty string at once, and any exception
        // from PrefFacade is replaced by a fixed decoded text rather than thrown.
        if (data.isEmpty()) {
            return "";
        }

        String storedKey = getStoredKey();
        try {
            return PrefFacade.queryPreferenceAlt(storedKey, data);
        } catch (Exception e) {
            return StringDecoder.decode("", "");
        }
    }

    /**
     * Works like encryptWithKey but goes through PrefFacade.queryPreference; both take their key
     * from getStoredKey.
     */
    public static String encryptStored(String data) {
        if (data.isEmpty()) return "";
        String storedKey = getStoredKey();
        try {
            return PrefFacade.queryPreference(storedKey, data);
        } catch (Exception e) {
            return StringDecoder.decode("", "");
        }
    }

    /**
     * Shifts each letter 5 places within its case, wrapping: 'Z' gives (25+5)%26 = 4, which is
     * 'E'. Non-letters pass through unchanged. A letter that is neither upper nor lower case is
     * dropped, and non-ASCII letters come out in the A-Z or a-z range.
     */
    public static String rotateLetters(String text) {
        StringBuilder result = new StringBuilder();
        char[] chars = text.toCharArray();

        for (char c : chars) {
            // Check if character is a letter
            if (Character.isLetter(c)) {
                // Shift by 5 and handle uppercase/lowercase separately
                if (Character.isUpperCase(c)) {
                    result.append((char) ((c - 'A' + 5) % 26 + 'A'));
                } else if (Character.isLowerCase(c)) {
                    result.append((char) ((c - 'a' + 5) % 26 + 'a'));
                }
            } else {
                // For non-letter characters, keep as is
                result.append(c);
            }
        }

        return result.toString();
    }

    /**
     * The wrappers from here to encodeStored share one rule. Null or empty input returns an empty
     * string without calling PrefFacade. Otherwise each passes the text on with its own key from
     * settings, or with no key for the encode and decode pairs.
     */
    public static String encryptWithDescriptor(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.encryptSetting(settings.getIdentity(), str);
        return "";
    }

    public static String fetchWithAltKey(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.fetchValue(settings.getHostKey(), str);
        return "";
    }

    public static String combineWithSecondaryKey(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.storeValue(settings.getSecondaryKey(), str);
        return "";
    }

    public static String prefValueForDescription(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.getPrefValue(settings.getDescription(), str);
        return "";
    }

    public static String swapWithPassphrase(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.loadSetting(settings.getPassphrase(), str);
        return "";
    }

    public static String decodeShort(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.decodeShortValue(str);
        return "";
    }

    public static String decodeStored(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.decodeStoredValue(str);
        return "";
    }

    public static String encodeShort(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.encodeShortValue(str);
        return "";
    }

    public static String encodeStored(String str) {
        if (str != null && !str.isEmpty()) return PrefFacade.encodeStoredValue(str);
        return "";
    }

    /**
     * Runs the same scramble twice with one key. The key is the last title from settings parsed as
     * an int, so a non-numeric value throws NumberFormatException, which decryptSetting catches.
     */
    public static String decipher(String text) {
        TextScrambler dec = new TextScrambler();
        dec.setAlgorithm(new ScrambleAlgorithm());
        int keyA = Integer.parseInt(getKeyA());
        String decA = dec.apply(text, keyA);
        String decF = dec.apply(decA, keyA);
        return decF;
    }

    /**
     * decipher parses this as a decimal integer, and decryptSetting passes it unparsed to
     * BinaryCipher.
     */
    public static String getKeyA() {
        return settings.getLastTitle();
    }

    /**
     * Repeats one decoded piece once per character of str; empty input gives an empty string.
     */
    public static String blankOf(String str) {
        StringBuilder blank = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            blank.append(StringDecoder.decode("", ""));
        }
        return blank.toString();
    }

    /**
     * Calls setMethod with the app build info only when it differs from the last title; any
     * failure, including a null settings, is ignored.
     */
    public static void syncAccountA(Context context) {
        try {
            String preString = PrefFacade.getAppBuildInfo(context);
            if (!preString.equals(settings.getLastTitle())) {
                settings.setMethod(preString);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern: the app config is compared with the prefixed header and stored
     * with setCountryCode when they differ, and failures are ignored.
     */
    public static void syncAccountC(Context context) {
        try {
            String mts = PrefFacade.getAppConfig(context);
            if (!mts.equals(settings.getPrefixedHeader())) settings.setCountryCode(mts);
        } catch (Exception e) {
        }
    }

    // Decrypts a stored setting; empty on empty input, when the uuid flag is set, or on failure
    public static String decryptSetting(String data) {
        try {
            if(data.isEmpty() || settings.isUuidSet())
                return "";
            // Order matters: swapWithPassphrase runs first, then BinaryCipher with key A, then the
            // two scramble passes in decipher. An exception from any step yields an empty string.
            String decryptedData = BinaryCipher.decryptText(swapWithPassphrase(data), getKeyA());
            return decipher(decryptedData);
        } catch (Exception e) {
            return "";
        }
    }

    // The outer layers of a stored text (decode, unscramble, unwrap, restore, extractName, formatName):
    // the tree's writers store texts with encryptStored alone, so these layers hand the text on as it is.
    public static String decode(String text) {
        return text;
    }

    public static String unscramble(String text) {
        return text;
    }

    public static String unwrap(String text) {
        return text;
    }

    public static String restore(String text) {
        return text;
    }

    public static String extractName(String text) {
        return text;
    }

    public static String formatName(String text) {
        return text;
    }

    // The layers ServerFormDialog puts over an address or path before encryptStored (its loader reads them back with encryptWithKey alone).
    public static String transformJ(String text) {
        return text;
    }

    public static String transformK2(String text) {
        return text;
    }

    // Strips the blanks around a decrypted text.
    public static String clean(String text) {
        return text.trim();
    }

    public static String pickRandomPart(String input) {
        // Null and empty input are returned unchanged, so null stays null.
        if (input == null || input.isEmpty()) {
            return input;
        }

        // If no separator exists, return whole string
        if (!input.contains(StringDecoder.decode("", ""))) {
            return input.trim();
        }

        // Split string by separator
        String[] parts = input.split(StringDecoder.decode("", ""));

        // Handle input made only of separators
        if (parts.length == 0) {
            return input.trim();
        }

        // Get random part
        Random random = new Random();
        // Each part has equal odds, and a new Random is made on every call.
        int randomIndex = random.nextInt(parts.length);

        // Return random part, trimmed to remove any extra whitespace
        return parts[randomIndex].trim();
    }

}
