/*
 * Turns a VLESS share link into a profile item and turns a stored profile item back into an
 * outbound config. parseVlessUrl reads the remarks, host, port and user id from the URI parts. It
 * then hands the query map and the global allow-insecure preference to applyParams from the parent
 * parser. toOutboundBean fills the first vnext user, then the transport, xhttp and TLS parts of
 * the stream settings, in that order. The transport step must come first because it returns the
 * host that TLS uses as its SNI fallback.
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
import java.util.Map;

public final class VlessConfigParser extends ProfileParser {
   public static final VlessConfigParser INSTANCE = new VlessConfigParser();

   public final ProfileItem parseVlessUrl(String link) throws URISyntaxException {
      Intrinsics.checkNotNullParameter(link, StringDecoder.decode("", ""));
      // Read on every call, so a preference change affects the next parsed link.
      boolean allowInsecure = PrefsHolder.INSTANCE.getPrefs().getBoolean(StringDecoder.decode("", ""), false);
      ProfileItem item = ProfileItem.Companion.create(EConfigType.VLESS);
      Utils utils = Utils.INSTANCE;
      URI uri = new URI(utils.normalizeUrl(link));
      CharSequence rawQuery = uri.getRawQuery();
      // A link with no query string yields null rather than a partial item, so callers must handle
      // null.
      if (rawQuery == null || rawQuery.length() == 0) {
         return null;
      }

      Map queryParams = parseQuery(uri);
      String fragment = uri.getFragment();
      // A missing fragment becomes empty remarks instead of null.
      item.setRemarks(utils.decodeUrl(fragment == null ? "" : fragment));
      item.setServer(UriExtensions.getIdnHost(uri));
      // URI.getPort returns -1 when the link has no port, which is stored as the text "-1".
      item.setServerPort(String.valueOf(uri.getPort()));
      item.setPassword(uri.getUserInfo());
      String method = (String) queryParams.get(StringDecoder.decode("", ""));
      // Falls back to a fixed default method when the query lacks that key.
      item.setMethod(method == null ? StringDecoder.decode("", "") : method);
      // applyParams fills the remaining fields of the same item from the query map after the basic
      // fields above are set.
      applyParams(item, queryParams, allowInsecure);
      return item;
   }

   public final V2rayConfig.OutboundBean toOutboundBean(ProfileItem config) {
      Intrinsics.checkNotNullParameter(config, StringDecoder.decode("", ""));
      V2rayConfig.OutboundBean outbound = V2rayConfig.OutboundBean.Companion.create(EConfigType.VLESS);
      if (outbound != null) {
         V2rayConfig.OutboundBean.OutSettingsBean settings = outbound.getSettings();
         if (settings != null) {
            List<V2rayConfig.OutboundBean.OutSettingsBean.VnextBean> vnextList = settings.getVnext();
            if (vnextList != null) {
               // CollectionsKt.first throws NoSuchElementException on an empty list, so the
               // created outbound must already hold one vnext entry.
               V2rayConfig.OutboundBean.OutSettingsBean.VnextBean vnext = (V2rayConfig.OutboundBean.OutSettingsBean.VnextBean) CollectionsKt.first(vnextList);
               if (vnext != null) {
                  String server = config.getServer();
                  vnext.setAddress(server == null ? "" : server);
                  String serverPort = config.getServerPort();
                  // A null port becomes an empty string, which Integer.parseInt rejects with
                  // NumberFormatException; the "-1" stored for a portless link parses to -1.
                  vnext.setPort(Integer.parseInt(serverPort == null ? "" : serverPort));
                  // get(0) expects the vnext entry to already hold a user; id, encryption and flow
                  // are all set on that same user.
                  V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean user = vnext.getUsers().get(0);
                  String password = config.getPassword();
                  user.setId(password == null ? "" : password);
                  vnext.getUsers().get(0).setEncryption(config.getMethod());
                  vnext.getUsers().get(0).setFlow(config.getFlow());
               }
            }
         }
      }

      // Host returned by the transport setup, used as SNI when none is configured
      String sniFallback;
      V2rayConfig.OutboundBean.StreamSettingsBean transportSettings;
      // Assigning inside the condition keeps the stream settings for the call below; when the
      // outbound or its stream settings is null, there is no SNI fallback.
      if (outbound != null && (transportSettings = outbound.getStreamSettings()) != null) {
         String network = config.getNetwork();
         sniFallback = transportSettings.populateTransportSettings(network == null ? "" : network, config.getHeaderType(), config.getHost(), config.getPath(), config.getSeed(), config.getQuicSecurity(), config.getQuicKey(), config.getMode(), config.getServiceName(), config.getAuthority());
      } else {
         sniFallback = null;
      }

      // Stream settings are fetched again here and again for extra, and each step applies only
      // when they hold an xhttp block.
      V2rayConfig.OutboundBean.StreamSettingsBean.XhttpSettingsBean xhttpSettings = null;
      if (outbound != null) {
         V2rayConfig.OutboundBean.StreamSettingsBean modeStreamSettings = outbound.getStreamSettings();
         if (modeStreamSettings != null) {
            xhttpSettings = modeStreamSettings.getXhttpSettings();
         }
      }

      if (xhttpSettings != null) {
         xhttpSettings.setMode(config.getXhttpMode());
      }

      xhttpSettings = null;
      if (outbound != null) {
         V2rayConfig.OutboundBean.StreamSettingsBean extraStreamSettings = outbound.getStreamSettings();
         if (extraStreamSettings != null) {
            xhttpSettings = extraStreamSettings.getXhttpSettings();
         }
      }

      if (xhttpSettings != null) {
         // Extra is stored as parsed JSON, not as the raw string from the profile.
         xhttpSettings.setExtra(JsonHelper.INSTANCE.parseJson(config.getXhttpExtra()));
      }

      if (outbound != null) {
         V2rayConfig.OutboundBean.StreamSettingsBean tlsStreamSettings = outbound.getStreamSettings();
         if (tlsStreamSettings != null) {
            String security = config.getSecurity();
            String securityValue = security == null ? "" : security;
            boolean insecure = Intrinsics.areEqual(config.getInsecure(), Boolean.TRUE);
            CharSequence sni = config.getSni();
            // A non-empty SNI from the profile wins; an empty or null SNI with transport host h
            // passes h. Public key, short id and spiderX are passed through here as well.
            tlsStreamSettings.populateTlsSettings(securityValue, insecure, sni != null && sni.length() != 0 ? config.getSni() : sniFallback, config.getFingerPrint(), config.getAlpn(), config.getPublicKey(), config.getShortId(), config.getSpiderX());
         }
      }

      // Null when creating the outbound failed, in which case every section above was skipped.
      return outbound;
   }
}
