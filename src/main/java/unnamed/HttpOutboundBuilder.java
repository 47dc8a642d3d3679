package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;

import java.util.List;

public final class HttpOutboundBuilder extends ProfileParser {
    public static final HttpOutboundBuilder INSTANCE = new HttpOutboundBuilder();

    public final V2rayConfig.OutboundBean buildHttpOutbound(ProfileItem profileItem) {
        Intrinsics.checkNotNull(profileItem, StringDecoder.decode("", ""));
        V2rayConfig.OutboundBean outbound = V2rayConfig.OutboundBean.Companion.create(EConfigType.HTTP);
        if (outbound != null) {
            V2rayConfig.OutboundBean.OutSettingsBean settings = outbound.getSettings();
            if (settings != null) {
                List servers = settings.getServers();
                if (servers != null) {
                    V2rayConfig.OutboundBean.OutSettingsBean.ServersBean serversBean = (V2rayConfig.OutboundBean.OutSettingsBean.ServersBean) CollectionsKt.firstOrNull(servers);
                    if (serversBean != null) {
                        String server = profileItem.getServer();
                        String str = "";
                        if (server == null) {
                            server = str;
                        }
                        serversBean.setAddress(server);
                        String serverPort = profileItem.getServerPort();
                        if (serverPort == null) {
                            serverPort = str;
                        }
                        serversBean.setPort(Integer.parseInt(serverPort));
                        CharSequence username = profileItem.getUsername();
                        if (username != null && username.length() > 0) {
                            V2rayConfig.OutboundBean.OutSettingsBean.ServersBean.SocksUsersBean socksUsersBean = new V2rayConfig.OutboundBean.OutSettingsBean.ServersBean.SocksUsersBean(null, null, 0, 7, null);
                            String username2 = profileItem.getUsername();
                            if (username2 == null) {
                                username2 = str;
                            }
                            socksUsersBean.setUser(username2);
                            String password = profileItem.getPassword();
                            if (password != null) {
                                str = password;
                            }
                            socksUsersBean.setPass(str);
                            serversBean.setUsers(CollectionsKt.listOf(socksUsersBean));
                        }
                    }
                }
            }
        }
        return outbound;
    }
}
