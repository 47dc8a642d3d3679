/*
 * Turns a JSON configuration into a custom-type profile item, copying its remarks and the server,
 * port and password of the config's proxy outbound; INSTANCE is the shared parser.
 */
package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import kotlin.jvm.internal.Intrinsics;

public final class V2rayProfileParser extends ProfileParser {
    public static final V2rayProfileParser INSTANCE = new V2rayProfileParser();

    /**
     * json must not be null, or the Kotlin check throws; parse failures from JsonHelper are not
     * caught here and reach the caller.
     */
    public final ProfileItem parseProfile(String json) {
        Intrinsics.checkNotNullParameter(json, StringDecoder.decode("", ""));
        ProfileItem item = ProfileItem.Companion.create(EConfigType.CUSTOM);
        V2rayConfig v2rayConfig = (V2rayConfig) JsonHelper.INSTANCE.fromJson(json, V2rayConfig.class);
        V2rayConfig.OutboundBean proxyOutbound = v2rayConfig.getProxyOutbound();
        String remarks = v2rayConfig.getRemarks();
        if (remarks == null) {
            // Missing remarks become the current epoch milliseconds as a decimal string, so the
            // item still gets a label.
            remarks = String.valueOf(System.currentTimeMillis());
        }
        item.setRemarks(remarks);
        item.setServer(proxyOutbound != null ? proxyOutbound.getServerAddress() : null);
        // Without an outbound or a port this stays null; a port of 443 is stored as the text
        // "443".
        item.setServerPort(proxyOutbound != null && proxyOutbound.getServerPort() != null ? String.valueOf(proxyOutbound.getServerPort()) : null);
        item.setPassword(proxyOutbound != null ? proxyOutbound.getPassword() : null);
        return item;
    }
}
