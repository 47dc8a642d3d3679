package unnamed;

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

    public final ProfileItem parseTrojanUrl(String url) throws URISyntaxException {
        Intrinsics.checkNotNullParameter(url, StringDecoder.decode("", ""));
        boolean allowInsecure = PrefsHolder.INSTANCE.getPrefs()
                .decodeBool(
                        StringDecoder.decode("", ""),
                        false
                );
        ProfileItem configInfo = ProfileItem.Companion.create(EConfigType.TROJAN);
        Utils utils = Utils.INSTANCE;

        URI uri = new URI(utils.normalizeUrl(url));

        String value = uri.getFragment();
        value = utils.decodeUrl(value == null ? "" : value);

        configInfo.setRemarks(value);
        configInfo.setServer(UriExtensions.getIdnHost(uri));
        configInfo.setServerPort(String.valueOf(uri.getPort()));
        configInfo.setPassword(uri.getUserInfo());
        CharSequence rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            if (rawQuery.length() != 0) {
                Map params = this.parseQuery(uri);
                this.applyParams(configInfo, params, allowInsecure);
                value = (String) params.get(StringDecoder.decode("", ""));
                configInfo.setSecurity(value == null ? StringDecoder.decode("", "") : value);
                return configInfo;
            }
        }

        configInfo.setNetwork(NetworkType.TCP.getType());
        configInfo.setSecurity(StringDecoder.decode("", ""));
        configInfo.setInsecure(allowInsecure);
        return configInfo;
    }

    public final V2rayConfig.OutboundBean toOutboundBean(ProfileItem profile) {
        Intrinsics.checkNotNullParameter(profile, StringDecoder.decode("", ""));
        V2rayConfig.OutboundBean result = V2rayConfig.OutboundBean.Companion.create(EConfigType.TROJAN);
        String sni;
        String value;
        V2rayConfig.OutboundBean.OutSettingsBean settings;
        List servers;


        V2rayConfig.OutboundBean.OutSettingsBean.ServersBean firstServer;

        if (result != null && (settings = result.getSettings()) != null && (servers = settings.getServers()) != null && (firstServer = (V2rayConfig.OutboundBean.OutSettingsBean.ServersBean) ListUtils.firstOrNull(servers)) != null) {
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

            if (result != null && (tlsStreamSettings = result.getStreamSettings()) != null) {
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

            if (result != null && (tlsStreamSettings = result.getStreamSettings()) != null) {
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
        return result;
    }
}
