package unnamed;

import kotlin.collections.CollectionsKt;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.NetworkType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.extension.UriExtensions;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class TrojanConverter extends ProfileParser {
    public static final TrojanConverter INSTANCE = new TrojanConverter();

    public final ProfileItem parseTrojanUrl(String link) throws URISyntaxException {
        Intrinsics.checkNotNullParameter(link, StringDecoder.decode("", ""));
        boolean allowInsecure = PrefsHolder.INSTANCE.getPrefs()
                .decodeBool(
                        StringDecoder.decode("", ""),
                        false
                );
        ProfileItem item = ProfileItem.Companion.create(EConfigType.TROJAN);
        Utils utils = Utils.INSTANCE;

        URI uri = new URI(utils.normalizeUrl(link));

        String value = uri.getFragment();
        value = utils.decodeUrl(value == null ? "" : value);

        item.setRemarks(value);
        item.setServer(UriExtensions.getIdnHost(uri));
        item.setServerPort(String.valueOf(uri.getPort()));
        item.setPassword(uri.getUserInfo());
        CharSequence rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            if (rawQuery.length() != 0) {
                Map params = this.parseQuery(uri);
                this.applyParams(item, params, allowInsecure);
                value = (String) params.get(StringDecoder.decode("", ""));
                item.setSecurity(value == null ? StringDecoder.decode("", "") : value);
                return item;
            }
        }

        item.setNetwork(NetworkType.TCP.getType());
        item.setSecurity(StringDecoder.decode("", ""));
        item.setInsecure(allowInsecure);
        return item;
    }

    public final V2rayConfig.OutboundBean toOutboundBean(ProfileItem profile) {
        Intrinsics.checkNotNullParameter(profile, StringDecoder.decode("", ""));
        V2rayConfig.OutboundBean outbound = V2rayConfig.OutboundBean.Companion.create(EConfigType.TROJAN);
        String sni;
        String value;
        V2rayConfig.OutboundBean.OutSettingsBean settings;
        List servers;


        V2rayConfig.OutboundBean.OutSettingsBean.ServersBean firstServer;

        if (outbound != null && (settings = outbound.getSettings()) != null && (servers = settings.getServers()) != null && (firstServer = (V2rayConfig.OutboundBean.OutSettingsBean.ServersBean) CollectionsKt.firstOrNull(servers)) != null) {
            value = profile.getServer();

            firstServer.setAddress(value == null ? "" : value);
            value = profile.getServerPort();

            firstServer.setPort(Integer.parseInt(value == null ? "" : value));
            firstServer.setPassword(profile.getPassword());
            firstServer.setFlow(profile.getFlow());
        }

        {

            V2rayConfig.OutboundBean.StreamSettingsBean tlsStreamSettings;

            String transportHost = null;

            if (outbound != null && (tlsStreamSettings = outbound.getStreamSettings()) != null) {
                String network = profile.getNetwork();

                transportHost = tlsStreamSettings.populateTransportSettings(
                        network == null ? "" : network,
                        profile.getHeaderType(),
                        profile.getHost(),
                        profile.getPath(),
                        profile.getSeed(),
                        profile.getQuicSecurity(),
                        profile.getQuicKey(),
                        profile.getMode(), profile.getServiceName(),
                        profile.getAuthority()
                );
            }

            if (outbound != null && (tlsStreamSettings = outbound.getStreamSettings()) != null) {
                String security = profile.getSecurity();

                tlsStreamSettings.populateTlsSettings(
                        security == null ? "" : security,
                        Intrinsics.areEqual(
                                profile.getInsecure(),
                                Boolean.TRUE
                        ),
                        ((sni = profile.getSni()) == null ? true : sni.length() == 0) ? transportHost : profile.getSni(),
                        profile.getFingerPrint(),
                        profile.getAlpn(),
                        profile.getPublicKey(),
                        profile.getShortId(),
                        profile.getSpiderX()
                );
            }
        }
        return outbound;
    }
}
