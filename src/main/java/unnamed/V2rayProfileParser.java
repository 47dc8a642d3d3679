package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import kotlin.jvm.internal.Intrinsics;

public final class V2rayProfileParser extends ProfileParser {
    public static final V2rayProfileParser INSTANCE = new V2rayProfileParser();

    public final ProfileItem parseProfile(String str) {
        Intrinsics.checkNotNullParameter(str, StringDecoder.decode("", ""));
        ProfileItem.Companion companion = ProfileItem.Companion;
        ProfileItem profileItemCreate = companion.create(EConfigType.CUSTOM);
        V2rayConfig v2rayConfig = (V2rayConfig) JsonParser.INSTANCE.fromJson(str, V2rayConfig.class);
        V2rayConfig.OutboundBean proxyOutbound = v2rayConfig.getProxyOutbound();
        String remarks = v2rayConfig.getRemarks();
        if (remarks == null) {
            remarks = String.valueOf(System.currentTimeMillis());
        }
        profileItemCreate.setRemarks(remarks);
        profileItemCreate.setServer(proxyOutbound != null ? proxyOutbound.getServerAddress() : null);
        profileItemCreate.setServerPort(proxyOutbound != null && proxyOutbound.getServerPort() != null ? String.valueOf(proxyOutbound.getServerPort()) : null);
        profileItemCreate.setPassword(proxyOutbound != null ? proxyOutbound.getPassword() : null);
        return profileItemCreate;
    }
}
