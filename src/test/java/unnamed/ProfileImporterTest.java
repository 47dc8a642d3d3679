package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.dto.V2rayConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileImporterTest {
    private final PrefsHolder prefs = PrefsHolder.INSTANCE;

    @Before
    public void openStore() {
        prefs.release();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private ProfileItem importOne(String link) {
        assertEquals(0, ProfileImporter.INSTANCE.importSingleConfig(link, "sub", null, null));
        return prefs.getProfileItem(prefs.getProfileKeys().get(0));
    }

    private static V2rayConfig.OutboundBean.OutSettingsBean.ServersBean server(V2rayConfig.OutboundBean outbound) {
        return outbound.getSettings().getServers().get(0);
    }

    @Test
    public void eachLinkKindIsImportedAndBuiltIntoAnOutbound() {
        ProfileItem vmess = importOne("vmess://" + b64("{\"ps\":\"vm\",\"add\":\"vm.test\",\"port\":\"443\",\"id\":\"uuid-1\",\"net\":\"grpc\",\"path\":\"svc\",\"host\":\"auth.test\",\"tls\":\"tls\"}"));
        assertEquals("sub", vmess.getSubscriptionId());
        assertEquals("svc", vmess.getServiceName());
        V2rayConfig.OutboundBean out = VmessConfigParser.INSTANCE.toOutboundBean(vmess);
        V2rayConfig.OutboundBean.OutSettingsBean.VnextBean vnext = out.getSettings().getVnext().get(0);
        assertEquals("vm.test", vnext.getAddress());
        assertEquals(443, vnext.getPort());
        assertEquals("uuid-1", vnext.getUsers().get(0).getId());
        assertEquals("svc", out.getStreamSettings().getGrpcSettings().serviceName);
        assertEquals("auth.test", out.getStreamSettings().getTlsSettings().serverName);

        // the URI form of a vmess link, with one query parameter
        assertEquals("vu.test", importOne("vmess://uuid-3@vu.test:443?q=1#vu").getServer());

        ProfileItem vless = importOne("vless://uuid-2@vl.test:8443?q=1#my%20vless");
        assertEquals("my vless", vless.getRemarks());
        out = VlessConfigParser.INSTANCE.toOutboundBean(vless);
        assertEquals("vl.test", out.getServerAddress());
        assertEquals(Integer.valueOf(8443), out.getServerPort());
        assertEquals("uuid-2", out.getPassword());

        ProfileItem trojan = importOne("trojan://secret@[::1]:443#tr");
        assertEquals("::1", trojan.getServer());
        out = TrojanConverter.INSTANCE.toOutboundBean(trojan);
        assertEquals("secret", server(out).getPassword());
        assertEquals(443, server(out).getPort());

        ProfileItem socks = importOne("socks://" + b64("user:pass") + "@so.test:1080#so");
        out = SocksConverter.INSTANCE.toOutboundBean(socks);
        assertEquals("so.test", server(out).getAddress());
        assertEquals(1080, server(out).getPort());

        ProfileItem ss = importOne("ss://" + b64("aes-256-gcm:pw") + "@ss.test:8388#ss");
        assertEquals("aes-256-gcm", ss.getMethod());
        assertEquals("pw", ss.getPassword());
        assertEquals("8388", ss.getServerPort());

        ProfileItem wg = importOne("wireguard://privkey@wg.test:51820#wg");
        assertEquals(EConfigType.WIREGUARD, wg.getConfigType());
        assertEquals("privkey", wg.getPassword());

        ProfileItem hy = importOne("hysteria2://auth@hy.test:443#hy");
        assertEquals("hy.test", hy.getServer());
        assertEquals("hy.test:443", Hysteria2Parser.INSTANCE.createBean(hy, 1080).server);

        // each link is kept as its own kind
        assertEquals(List.of(EConfigType.VMESS, EConfigType.VLESS, EConfigType.TROJAN, EConfigType.SOCKS, EConfigType.SHADOWSOCKS, EConfigType.HYSTERIA2),
                List.of(vmess.getConfigType(), vless.getConfigType(), trojan.getConfigType(), socks.getConfigType(), ss.getConfigType(), hy.getConfigType()));

        ProfileItem http = ProfileItem.Companion.create(EConfigType.HTTP);
        http.setServer("px.test");
        http.setServerPort("3128");
        http.setUsername("u");
        http.setPassword("p");
        out = HttpOutboundBuilder.INSTANCE.buildHttpOutbound(http);
        assertEquals("px.test", server(out).getAddress());
        assertEquals("p", server(out).getUsers().get(0).getPass());
        assertEquals(8, prefs.getProfileKeys().size());
    }

    @Test
    public void batchImportCountsImportsAndKeepsTheSelectedServer() {
        String vless = "vless://id@a.test:1?q=1#a";
        String trojan = "trojan://pw@b.test:2#b";
        assertEquals(2, ProfileImporter.INSTANCE.importConfigs(vless + "\n" + trojan + "\nnot a link", "sub", false, null, false));
        List<String> keys = prefs.getProfileKeys();
        assertEquals(2, keys.size());
        String selected = keys.get(0);
        prefs.setSelectedProfileId(selected);

        assertEquals(2, ProfileImporter.INSTANCE.importConfigs(trojan + "\n" + vless, "sub", false, null, false));
        assertEquals(2, prefs.getProfileKeys().size());
        assertNotEquals(selected, prefs.getSelectedProfileId());
        assertEquals("b.test", prefs.getProfileItem(prefs.getSelectedProfileId()).getServer());
    }

    @Test
    public void aJsonArrayImportsEachConfigWithItsRawJson() {
        String one = "{\"remarks\":\"one\",\"outbounds\":[{\"protocol\":\"freedom\"},{\"protocol\":\"vless\",\"settings\":{\"vnext\":[{\"address\":\"c.test\",\"port\":9,\"users\":[{\"id\":\"x\"}]}]}}]}";
        String two = "{\"outbounds\":[]}";
        assertEquals(2, ProfileImporter.INSTANCE.importConfigList("[" + one + "," + two + "]", "sub"));
        List<String> keys = prefs.getProfileKeys();
        ProfileItem first = prefs.getProfileItem(keys.get(1));
        assertEquals(EConfigType.CUSTOM, first.getConfigType());
        assertEquals("one", first.getRemarks());
        assertEquals("c.test", first.getServer());
        assertEquals("9", first.getServerPort());
        assertTrue(prefs.getConfigJson(keys.get(1)).contains("c.test"));
        assertNull(prefs.getProfileItem(keys.get(0)).getServerPort());
        assertEquals("c.test", ProfileHelper.INSTANCE.findProfileByRemarks("one").getServer());
        assertNull(ProfileHelper.INSTANCE.findProfileByRemarks("none"));
    }

    @Test
    public void theSelectedCustomConfigsRoutingRulesAreLookedUp() {
        // the outbound tag and the domain looked for are hidden (""), so the rule names ""
        assertEquals(1, ProfileImporter.INSTANCE.importConfigList("{\"routing\":{\"rules\":[{\"outboundTag\":\"\",\"domain\":[\"\"]}]}}", "sub"));
        prefs.setSelectedProfileId(prefs.getProfileKeys().get(0));
        assertTrue(ProfileHelper.INSTANCE.hasDirectRoutingRule());
        assertEquals(1, ProfileImporter.INSTANCE.importConfigList("{\"routing\":{\"rules\":[{\"outboundTag\":\"other\",\"domain\":[\"\"]}]}}", "sub"));
        prefs.setSelectedProfileId(prefs.getProfileKeys().get(0));
        assertFalse(ProfileHelper.INSTANCE.hasDirectRoutingRule());
        // a share-link profile is looked up in the rule sets, of which there are none
        importOne("trojan://pw@b.test:2#b");
        prefs.setSelectedProfileId(prefs.getProfileKeys().get(0));
        assertFalse(ProfileHelper.INSTANCE.hasDirectRoutingRule());
    }

    @Test
    public void badLinksAreRejected() {
        ProfileImporter importer = ProfileImporter.INSTANCE;
        assertEquals(ResultCodes.EMPTY_CONFIG, importer.importSingleConfig("", "sub", null, null));
        assertEquals(ResultCodes.INVALID_CONFIG, importer.importSingleConfig("no link", "sub", null, null));
        // vless without a query, vmess whose payload is not base64 JSON, socks without a port
        assertEquals(ResultCodes.INVALID_CONFIG, importer.importSingleConfig("vless://id@a.test:1#a", "sub", null, null));
        assertEquals(-1, importer.importSingleConfig("vmess://%%%", "sub", null, null));
        assertNull(com.belvetec.ang.util.Utils.INSTANCE.decodeBase64("YWJjZ"));
        assertEquals(ResultCodes.INVALID_CONFIG, importer.importSingleConfig("socks://a.test", "sub", null, null));
        SubscriptionItem filtered = new SubscriptionItem();
        filtered.setFilter("^keep");
        assertEquals(-1, importer.importSingleConfig("trojan://pw@b.test:2#drop", "sub", filtered, null));
        assertEquals(0, importer.importSingleConfig("trojan://pw@b.test:2#keep me", "sub", filtered, null));
        assertEquals(1, prefs.getProfileKeys().size());
        assertNull(WireGuardParser.INSTANCE.parseWireGuardConfig("[Interface]\nPrivateKey = k\n"));
        assertEquals("wg.test", WireGuardParser.INSTANCE.parseWireGuardConfig("[Interface]\nPrivateKey = k\n[Peer]\nPublicKey = p\nEndpoint = wg.test:51820\n").getServer());
    }
}
