package com.belvetec.ang.extension;

import java.net.IDN;
import java.net.URI;

public final class UriExtensions {
    private UriExtensions() {
    }

    /** The link's host in Unicode, without IPv6 brackets; "" when the link has none. */
    public static String getIdnHost(URI uri) {
        String host = uri.getHost();
        if (host == null) {
            return "";
        }
        if (host.startsWith("[") && host.endsWith("]")) {
            return host.substring(1, host.length() - 1);
        }
        return IDN.toUnicode(host, IDN.ALLOW_UNASSIGNED);
    }
}
