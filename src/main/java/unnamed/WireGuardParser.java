package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.extension.UriExtensions;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;

/** WireGuard profiles: a share link (secret key @ endpoint, peer key in the query) or a WireGuard text config. */
public final class WireGuardParser extends ProfileParser {
    public static final WireGuardParser INSTANCE = new WireGuardParser();

    public ProfileItem parse(String link) throws URISyntaxException {
        URI uri = new URI(Utils.INSTANCE.normalizeUrl(link));
        if (uri.getUserInfo() == null || UriExtensions.getIdnHost(uri).isEmpty() || uri.getPort() <= 0) {
            return null;
        }
        ProfileItem item = ProfileItem.Companion.create(EConfigType.WIREGUARD);
        String fragment = uri.getFragment();
        item.setRemarks(fragment == null ? "" : fragment);
        item.setServer(UriExtensions.getIdnHost(uri));
        item.setServerPort(String.valueOf(uri.getPort()));
        item.setPassword(uri.getUserInfo());
        if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
            applyParams(item, parseQuery(uri), false);
        }
        return item;
    }

    /** A WireGuard text config: [Interface] PrivateKey, [Peer] PublicKey and Endpoint. */
    public ProfileItem parseWireGuardConfig(String config) {
        ProfileItem item = ProfileItem.Companion.create(EConfigType.WIREGUARD);
        for (String line : config.split("\\r?\\n")) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equalsIgnoreCase("PrivateKey")) {
                item.setPassword(value);
            } else if (key.equalsIgnoreCase("PublicKey")) {
                item.setPublicKey(value);
            } else if (key.equalsIgnoreCase("Endpoint")) {
                int colon = value.lastIndexOf(':');
                if (colon <= 0) {
                    return null;
                }
                item.setServer(value.substring(0, colon).replace("[", "").replace("]", ""));
                item.setServerPort(value.substring(colon + 1));
            }
        }
        if (item.getPassword() == null || item.getServer() == null) {
            return null;
        }
        item.setRemarks(String.valueOf(System.currentTimeMillis()));
        return item;
    }
}
