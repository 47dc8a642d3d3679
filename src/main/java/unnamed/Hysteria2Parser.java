package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.Hysteria2Bean;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.extension.UriExtensions;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;

/** Hysteria2 share link (auth @ host:port ? TLS fields # remarks) and the client's config bean. */
public final class Hysteria2Parser extends ProfileParser {
    public static final Hysteria2Parser INSTANCE = new Hysteria2Parser();

    public ProfileItem parse(String link) throws URISyntaxException {
        boolean allowInsecure = PrefsHolder.INSTANCE.getPrefs().getBoolean(StringDecoder.decode("", ""), false);
        URI uri = new URI(Utils.INSTANCE.normalizeUrl(link));
        if (UriExtensions.getIdnHost(uri).isEmpty() || uri.getPort() <= 0) {
            return null;
        }
        ProfileItem item = ProfileItem.Companion.create(EConfigType.HYSTERIA2);
        String fragment = uri.getFragment();
        item.setRemarks(fragment == null ? "" : fragment);
        item.setServer(UriExtensions.getIdnHost(uri));
        item.setServerPort(String.valueOf(uri.getPort()));
        item.setPassword(uri.getUserInfo());
        item.setInsecure(allowInsecure);
        if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
            applyParams(item, parseQuery(uri), allowInsecure);
        }
        return item;
    }

    /** The client config for {@code profile}, serving SOCKS on the local {@code socksPort}. */
    public Hysteria2Bean createBean(ProfileItem profile, int socksPort) {
        if (profile.getServer() == null || profile.getServerPort() == null) {
            return null;
        }
        Hysteria2Bean bean = new Hysteria2Bean();
        bean.server = profile.getServer() + ":" + profile.getServerPort();
        bean.auth = profile.getPassword();
        bean.socks5 = new Hysteria2Bean.Socks5();
        bean.socks5.listen = "127.0.0.1:" + socksPort;
        bean.tls = new Hysteria2Bean.Tls();
        bean.tls.sni = profile.getSni();
        bean.tls.insecure = Boolean.TRUE.equals(profile.getInsecure());
        return bean;
    }
}
