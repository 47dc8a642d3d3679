package com.belvetec.ang.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Text helpers of the link parsers (one singleton). */
public final class Utils {
    public static final Utils INSTANCE = new Utils();

    /** Base64 (standard or URL-safe, padding optional) to UTF-8 text; null when it is not base64. */
    public String decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace('-', '+').replace('_', '/').replace("=", "");
        try {
            return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A share link made acceptable to java.net.URI: spaces and '|' percent-encoded. */
    public String normalizeUrl(String url) {
        return url.trim().replace(" ", "%20").replace("|", "%7C");
    }

    public String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return text;
        }
    }

    public int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
