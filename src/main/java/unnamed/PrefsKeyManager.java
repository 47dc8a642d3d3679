/*
 * Keeps a random salt in shared preferences, derives a symmetric key from it through a PBEKeySpec,
 * and names preference entries under keyPrefix. The constructor runs initKey, which loads the salt
 * or, when none is stored, removes entries under the base prefix and saves a fresh salt before
 * deriving the key. buildPrefix and buildKey compose entry names from keyPrefix. After a failed
 * derivation keyPrefix is null, which String.format renders as the text null.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds a password-derived secret key whose salt is stored in the given preferences.
 */
public class PrefsKeyManager {
    public static final String PREFIX = StringDecoder.decode("", "");

    public final SharedPreferences prefs;
    public String keyPrefix = StringDecoder.decode("", "");

    public String algorithm;
    public byte[] salt;
    public SecretKey secretKey;
    public IvParameterSpec iv;

    public PrefsKeyManager(final SharedPreferences prefs) {
        this.prefs = prefs;
        initKey(false);
    }

    public final void saveNewSalt() {
        // Each new salt is 16 random bytes, stored as Base64 without line breaks.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(buildKey(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
                Base64.encodeToString(salt, Base64.NO_WRAP));
        // apply updates the in-memory preferences at once, so the loadSalt call that follows in
        // initKey reads the new salt back.
        editor.apply();
    }

    public final byte[] loadSalt() {
        byte[] salt = null;
        try {
            String encoded = prefs.getString(buildKey(StringDecoder.decode("", ""), StringDecoder.decode("", "")), null);
            // Yields null when no salt is stored or decoding throws; initKey takes null as the
            // signal to create a new salt.
            salt = encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return salt;
    }

    public final String buildPrefix(final String extraPrefix) {
        return extraPrefix != null ?
                String.format(StringDecoder.decode("", ""),
                        keyPrefix, extraPrefix) :
                String.format(StringDecoder.decode("", ""), keyPrefix);
    }

    public final String buildKey(final String extraPrefix, final String key) {
        return String.format(StringDecoder.decode("", ""), keyPrefix, extraPrefix, key);
    }

    /**
     * Derives the secret key from the stored salt; on reset or missing salt, clears stored keys
     * and creates a new salt first. On failure the key and the key prefix are cleared.
     */
    public void initKey(final boolean reset) {
        algorithm = StringDecoder.decode("", "");
        byte[] iv = {
        };
        String key = StringDecoder.decode("","");
        salt = null;
        if (!reset) {
            salt = loadSalt();
        }
        // A reset never loads the salt, so both a reset and a missing salt clear the prefixed
        // entries before a new salt is saved and reread.
        if (reset || salt == null) {
            removeKeysWithPrefix(null);
            saveNewSalt();
            salt = loadSalt();
        }
        if (salt != null) {
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder.decode("", ""));
                // The derivation uses 16 iterations and a 128-bit key length; the result is
                // rewrapped so the key reports the chosen algorithm rather than the factory's.
                KeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt, 16, 128);
                SecretKey derived = factory.generateSecret(keySpec);
                secretKey = new SecretKeySpec(derived.getEncoded(), algorithm);
                this.iv = new IvParameterSpec(iv);
                return;
            } catch (Exception e) {
                StringDecoder.decode("", "");
            }
        }
        // Reached only when no salt could be read back or derivation threw.
        secretKey = null;
        keyPrefix = null;
    }

    public void removeKeysWithPrefix(final String extraPrefix) {
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> keys = prefs.getAll().keySet();
        String prefix = buildPrefix(extraPrefix);
        // Removals are gathered in one editor while iterating the keys from getAll, then applied
        // once.
        for (String sharedPrefKey : keys) {
            if (sharedPrefKey.startsWith(prefix)) {
                editor.remove(sharedPrefKey);
            }
        }
        editor.apply();
    }

    public void removeKey(final String extraPrefix, final String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(buildKey(extraPrefix, key));
        editor.apply();
    }

}
