/*
 * Converts SOCKS share links to ProfileItem objects and turns such items into SOCKS outbound
 * config beans. parseSocks reads host, port, remarks and optional Base64 credentials from the
 * link; toOutboundBean writes server, port and credentials into the first server entry of a fresh
 * outbound. INSTANCE is a shared singleton, and the class holds no state.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.extension.UriExtensions;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import kotlin.text.StringsKt;

public final class SocksConverter extends ProfileParser {
    public static final SocksConverter INSTANCE = new SocksConverter();

    /**
     * Throws URISyntaxException when the normalized link is not a valid URI, and returns null when
     * the host is empty or the port is absent (getPort gives -1) or 0.
     */
    public final ProfileItem parseSocks(String link) throws URISyntaxException {
        Intrinsics.checkNotNullParameter(link, StringDecoder.decode("", ""));
        ProfileItem item = ProfileItem.Companion.create(EConfigType.SOCKS);
        Utils utils = Utils.INSTANCE;
        URI uri = new URI(utils.normalizeUrl(link));
        if (UriExtensions.getIdnHost(uri).length() == 0) {
            return null;
        }
        if (uri.getPort() <= 0) {
            return null;
        }
        String fragment = uri.getFragment();
        // The fragment becomes the display name after URL-decoding; no fragment gives an empty
        // name.
        item.setRemarks(utils.decodeUrl(fragment == null ? "" : fragment));
        item.setServer(UriExtensions.getIdnHost(uri));
        item.setServerPort(String.valueOf(uri.getPort()));
        CharSequence userInfo = uri.getUserInfo();
        if (userInfo != null) {
            // An empty user-info part returns the item with no credentials set.
            if (userInfo.length() == 0) {
                return item;
            }
            // User info is Base64-decoded and split at the first separator only, so a password may
            // contain it.
            List credentials = StringsKt.split(utils.decodeBase64(uri.getUserInfo()), new String[]{StringDecoder.decode("", "")}, false, 2);
            // Credentials are set only when exactly two parts result; a decoded string without the
            // separator leaves both unset.
            if (credentials.size() == 2) {
                item.setUsername((String) CollectionsKt.firstOrNull(credentials));
                item.setPassword((String) CollectionsKt.lastOrNull(credentials));
            }
        }

        return item;
    }

    /**
     * Returns null when no SOCKS outbound can be created; otherwise only the first server entry is
     * filled, and a missing settings or server list returns the bean unchanged.
     */
    public final V2rayConfig.OutboundBean toOutboundBean(ProfileItem profileItem) {
        Intrinsics.checkNotNullParameter(profileItem, StringDecoder.decode("", ""));
        V2rayConfig.OutboundBean outbound = V2rayConfig.OutboundBean.Companion.create(EConfigType.SOCKS);
        if (outbound == null) {
            return null;
        }
        V2rayConfig.OutboundBean.OutSettingsBean outSettings = outbound.getSettings();
        if (outSettings != null) {
            List<V2rayConfig.OutboundBean.OutSettingsBean.ServersBean> servers = outSettings.getServers();

            if (servers != null) {
                V2rayConfig.OutboundBean.OutSettingsBean.ServersBean firstServer = (V2rayConfig.OutboundBean.OutSettingsBean.ServersBean) CollectionsKt.firstOrNull(servers);
                if (firstServer != null) {
                    String server = profileItem.getServer();
                    if (server == null) {
                        server = "";
                    }
                    firstServer.setAddress(server);
                    String serverPort = profileItem.getServerPort();
                    if (serverPort == null) {
                        serverPort = "";
                    }
                    // A null or non-numeric port becomes "" or stays invalid and makes parseInt
                    // throw NumberFormatException.
                    firstServer.setPort(Integer.parseInt(serverPort));
                    CharSequence username = profileItem.getUsername();
                    // A users entry is added only for a non-empty username; a null password is
                    // then sent as an empty string.
                    if (username != null) {
                        if (username.length() > 0) {
                            V2rayConfig.OutboundBean.OutSettingsBean.ServersBean.SocksUsersBean socksUsersBean = new V2rayConfig.OutboundBean.OutSettingsBean.ServersBean.SocksUsersBean(null, null, 0, 7, null);
                            String user = profileItem.getUsername();
                            if (user == null) {
                                user = "";
                            }
                            socksUsersBean.setUser(user);
                            String password = profileItem.getPassword();
                            if (password == null) {
                                password = "";
                            }
                            socksUsersBean.setPass(password);
                            // Replaces any existing users list with a single-entry list.
                            firstServer.setUsers(CollectionsKt.listOf(socksUsersBean));
                        }
                    }
                }
            }
        }

        return outbound;

    }
}
