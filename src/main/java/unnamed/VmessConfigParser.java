/*
 * Builds VMess profile items from two link formats and converts a profile item into an outbound
 * config. parseVmessBase64 decodes a scheme-prefixed base64 JSON payload, or hands the link to
 * parseVmessUri when a '?' appears after its first character. The JSON path gives the generic
 * host, path and type fields different meanings depending on the network. The URI path parses the
 * link like the VLESS parser but uses a fixed method. toOutboundBean fills the first vnext user,
 * then the transport settings and then TLS, using the host returned by the transport step as the
 * SNI fallback.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.NetworkType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.dto.VmessQRCode;
import com.belvetec.ang.extension.UriExtensions;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public final class VmessConfigParser extends ProfileParser {
   public static final VmessConfigParser INSTANCE = new VmessConfigParser();

   public final ProfileItem parseVmessBase64(String link) throws URISyntaxException {
      Intrinsics.checkNotNullParameter(link, StringDecoder.decode("", ""));
      // Links carrying query parameters are parsed as URIs instead of base64 JSON
      if (StringsKt.indexOf(link, '?', 0, false) > 0) {
         return parseVmessUri(link);
      }

      boolean allowInsecure = PrefsHolder.INSTANCE.getPrefs().getBoolean(StringDecoder.decode("", ""), false);
      EConfigType configType = EConfigType.VMESS;
      ProfileItem item = ProfileItem.Companion.create(configType);
      // Removes every case-sensitive occurrence of the scheme, leaving only the base64 text.
      String encoded = StringsKt.replace(link, configType.getProtocolScheme(), "", false);
      String decoded = Utils.INSTANCE.decodeBase64(encoded);
      // A payload that decodes to nothing or to empty text gives null.
      if (TextUtils.isEmpty(decoded)) {
         return null;
      }

      VmessQRCode vmessQRCode = (VmessQRCode) JsonHelper.INSTANCE.fromJson(decoded, VmessQRCode.class);
      // Address, port, id and network are all required, and an empty one rejects the link with
      // null.
      if (TextUtils.isEmpty(vmessQRCode.getAdd()) || TextUtils.isEmpty(vmessQRCode.getPort()) || TextUtils.isEmpty(vmessQRCode.getId()) || TextUtils.isEmpty(vmessQRCode.getNet())) {
         return null;
      }

      item.setRemarks(vmessQRCode.getPs());
      item.setServer(vmessQRCode.getAdd());
      item.setServerPort(vmessQRCode.getPort());
      item.setPassword(vmessQRCode.getId());
      // An empty or missing cipher field falls back to a fixed default method.
      item.setMethod(TextUtils.isEmpty(vmessQRCode.getScy()) ? StringDecoder.decode("", "") : vmessQRCode.getScy());
      String network = vmessQRCode.getNet();
      item.setNetwork(network == null ? NetworkType.TCP.getType() : network);
      item.setHeaderType(vmessQRCode.getType());
      item.setHost(vmessQRCode.getHost());
      item.setPath(vmessQRCode.getPath());
      // The JSON has only generic host, path and type fields, so their meaning depends on the
      // network. kcp takes path as seed, quic takes host as security and path as key, and grpc
      // takes type as mode, path as service name and host as authority. Other networks keep only
      // the host, path and header type set above.
      NetworkType networkType = NetworkType.Companion.fromString(item.getNetwork());
      switch (networkType) {
         case KCP:
            item.setSeed(vmessQRCode.getPath());
            break;
         case QUIC:
            item.setQuicSecurity(vmessQRCode.getHost());
            item.setQuicKey(vmessQRCode.getPath());
            break;
         case GRPC:
            item.setMode(vmessQRCode.getType());
            item.setServiceName(vmessQRCode.getPath());
            item.setAuthority(vmessQRCode.getHost());
            break;
         default:
            break;
      }

      item.setSecurity(vmessQRCode.getTls());
      // The insecure flag comes only from the preference; the JSON payload has no way to set it.
      item.setInsecure(allowInsecure);
      item.setSni(vmessQRCode.getSni());
      item.setFingerPrint(vmessQRCode.getFp());
      item.setAlpn(vmessQRCode.getAlpn());
      return item;
   }

   /**
    * Parses the link like the VLESS URI parser, except that the method is a fixed value and is not
    * read from the query.
    */
   public final ProfileItem parseVmessUri(String link) throws URISyntaxException {
      Intrinsics.checkNotNullParameter(link, StringDecoder.decode("", ""));
      boolean allowInsecure = PrefsHolder.INSTANCE.getPrefs().getBoolean(StringDecoder.decode("", ""), false);
      ProfileItem item = ProfileItem.Companion.create(EConfigType.VMESS);
      Utils utils = Utils.INSTANCE;
      URI uri = new URI(utils.normalizeUrl(link));
      CharSequence rawQuery = uri.getRawQuery();
      // A link ending in a bare '?' reaches here from parseVmessBase64 but has an empty query, so
      // it yields null.
      if (rawQuery == null || rawQuery.length() == 0) {
         return null;
      }

      Map queryParams = parseQuery(uri);
      String fragment = uri.getFragment();
      item.setRemarks(utils.decodeUrl(fragment == null ? "" : fragment));
      item.setServer(UriExtensions.getIdnHost(uri));
      // A portless URI gives -1, stored as "-1".
      item.setServerPort(String.valueOf(uri.getPort()));
      item.setPassword(uri.getUserInfo());
      item.setMethod(StringDecoder.decode("", ""));
      applyParams(item, queryParams, allowInsecure);
      return item;
   }

   public final V2rayConfig.OutboundBean toOutboundBean(ProfileItem config) {
      Intrinsics.checkNotNullParameter(config, StringDecoder.decode("", ""));
      V2rayConfig.OutboundBean outbound = V2rayConfig.OutboundBean.Companion.create(EConfigType.VMESS);
      if (outbound != null) {
         V2rayConfig.OutboundBean.OutSettingsBean settings = outbound.getSettings();
         if (settings != null) {
            List<V2rayConfig.OutboundBean.OutSettingsBean.VnextBean> vnextList = settings.getVnext();
            if (vnextList != null) {
               // CollectionsKt.first throws on an empty list, so the created outbound must carry
               // one vnext entry.
               V2rayConfig.OutboundBean.OutSettingsBean.VnextBean vnext = (V2rayConfig.OutboundBean.OutSettingsBean.VnextBean) CollectionsKt.first(vnextList);
               if (vnext != null) {
                  String server = config.getServer();
                  vnext.setAddress(server == null ? "" : server);
                  String serverPort = config.getServerPort();
                  // A null port becomes "", which Integer.parseInt rejects with
                  // NumberFormatException.
                  vnext.setPort(Integer.parseInt(serverPort == null ? "" : serverPort));
                  V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean user = vnext.getUsers().get(0);
                  String password = config.getPassword();
                  user.setId(password == null ? "" : password);
                  // VMess stores the method in the user's security field rather than encryption,
                  // and no flow is set.
                  vnext.getUsers().get(0).setSecurity(config.getMethod());
               }
            }
         }
      }

      // Host returned by the transport setup, used as SNI when none is configured
      String sniFallback;
      V2rayConfig.OutboundBean.StreamSettingsBean transportSettings;
      if (outbound != null && (transportSettings = outbound.getStreamSettings()) != null) {
         String network = config.getNetwork();
         // The returned host becomes the SNI when the profile gives none.
         sniFallback = transportSettings.populateTransportSettings(network == null ? "" : network, config.getHeaderType(), config.getHost(), config.getPath(), config.getSeed(), config.getQuicSecurity(), config.getQuicKey(), config.getMode(), config.getServiceName(), config.getAuthority());
      } else {
         sniFallback = null;
      }

      if (outbound != null) {
         V2rayConfig.OutboundBean.StreamSettingsBean tlsStreamSettings = outbound.getStreamSettings();
         if (tlsStreamSettings != null) {
            String security = config.getSecurity();
            String securityValue = security == null ? "" : security;
            boolean insecure = Intrinsics.areEqual(config.getInsecure(), Boolean.TRUE);
            CharSequence sni = config.getSni();
            // Public key, short id and spiderX are passed as null here, unlike the VLESS
            // conversion, so only the SNI choice, fingerprint and ALPN come from the profile.
            tlsStreamSettings.populateTlsSettings(securityValue, insecure, sni != null && sni.length() != 0 ? config.getSni() : sniFallback, config.getFingerPrint(), config.getAlpn(), null, null, null);
         }
      }

      return outbound;
   }
}
