package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.extension.UriExtensions;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;

/** Shadowsocks share link: method:password (plain or base64) @ host:port # remarks; the legacy form is all base64. */
public final class ShadowsocksParser extends ProfileParser {
    public static final ShadowsocksParser INSTANCE = new ShadowsocksParser();

    public ProfileItem parse(String link) throws URISyntaxException {
        String scheme = EConfigType.SHADOWSOCKS.getProtocolScheme();
        String body = link.substring(scheme.length());
        String remarks = "";
        int hash = body.indexOf('#');
        if (hash >= 0) {
            remarks = Utils.INSTANCE.decodeUrl(body.substring(hash + 1));
            body = body.substring(0, hash);
        }
        if (body.indexOf('@') < 0) {
            body = Utils.INSTANCE.decodeBase64(body);
            if (body == null) {
                return null;
            }
        }
        URI uri = new URI(Utils.INSTANCE.normalizeUrl(scheme + body));
        String userInfo = uri.getRawUserInfo();
        if (userInfo == null || UriExtensions.getIdnHost(uri).isEmpty() || uri.getPort() <= 0) {
            return null;
        }
        userInfo = userInfo.indexOf(':') >= 0 ? Utils.INSTANCE.decodeUrl(userInfo) : Utils.INSTANCE.decodeBase64(Utils.INSTANCE.decodeUrl(userInfo));
        int colon = userInfo == null ? -1 : userInfo.indexOf(':');
        if (colon < 0) {
            return null;
        }
        ProfileItem item = ProfileItem.Companion.create(EConfigType.SHADOWSOCKS);
        item.setRemarks(remarks);
        item.setServer(UriExtensions.getIdnHost(uri));
        item.setServerPort(String.valueOf(uri.getPort()));
        item.setMethod(userInfo.substring(0, colon));
        item.setPassword(userInfo.substring(colon + 1));
        return item;
    }
}
