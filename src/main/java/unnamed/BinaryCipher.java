package unnamed;

import java.io.UnsupportedEncodingException;

public abstract class BinaryCipher {

    public static int mixRound(int sum, int y, int z, int p, int e, int[] k) {
        return (sum ^ y) +
                (k[(p & 0x3) ^ e] ^ z) ^
                ((z >>> 5) ^ (y << 2)) +
                ((y >>> 3) ^ (z << 4));
    }

    public static final byte[] decryptBytes(byte[] data, String key) {
        byte[] result = null;
        try {
            result = decryptWithKey(data, key.getBytes(StringDecoder.decode("", "")));
        } catch (UnsupportedEncodingException ex) {
            // An unsupported charset yields null.
        }
        return result;
    }

    public static final byte[] decryptWithKey(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        } else {
            data = intsToBytes(
                    decryptInts(
                            bytesToInts(data, false), bytesToInts(padKey(key), false)), true
            );
            return data;
        }
    }

    // Reverses the mixing rounds, walking the blocks from last to first.
    public static int[] decryptInts(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        } else {
            int p;
            int q = 6 + 52 / (n + 1);

            int z = v[0],
                    y,
                    sum = q * 772515655;

            for (; sum != 0; sum -= 772515655) {
                p = (sum >>> 2) & 0x3;
                for (int i = n; i > 0; i--) {
                    y = v[i - 1];
                    z = v[i] -= mixRound(sum, z, y, i, p, k);
                }

                y = v[n];
                z = v[0] -= mixRound(sum, z, y, 0, p, k);
            }
            return v;
        }
    }

    public static final String decryptText(String input, String key) {
        try {
            byte[] data = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
            byte[] decrypted = decryptBytes(data, key);

            if (decrypted != null) {
                return new String(decrypted, StringDecoder.decode("", ""));
            } else return null;

        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }

    public static byte[] padKey(byte[] key) {
        if (key.length == 16) {
            return key;
        } else {
            byte[] fixedKey = new byte[16];
            if (key.length < 16) {
                System.arraycopy(key, 0, fixedKey, 0, key.length);
            } else {
                System.arraycopy(key, 0, fixedKey, 0, 16);
            }
            return fixedKey;
        }
    }

    public static byte[] intsToBytes(int[] v, boolean includeLength) {
        int n = v.length << 2;
        if (includeLength) {
            int m = v[v.length - 1];

            if (m < n - 7 || m > n - 4) {
                return null;
            }

            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }

    public static int[] bytesToInts(byte[] bytes, boolean includeLength) {
        int[] result;
        if ((bytes.length & 3) == 0) {
            result = new int[(bytes.length >>> 2) + (includeLength ? 1 : 0)];
        } else {
            result = new int[(bytes.length >>> 2) + 1 + (includeLength ? 1 : 0)];
        }

        if (includeLength) {
            result[result.length - 1] = bytes.length;
        }
        int len = bytes.length;

        for (int i = 0; i < len; i++) {
            result[i >>> 2] |= (bytes[i] & 0x00ff) << ((i & 3) << 3);
        }

        return result;
    }


}
