package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;

import java.util.Iterator;
import java.util.List;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ProfileImporter {
   public static final ProfileImporter INSTANCE = new ProfileImporter();
   public static final Lazy mmkvLazy = LazyKt.lazy(MmkvFactory.instance);

   public final MMKV getMmkv() {
      return (MMKV)mmkvLazy.getValue();
   }

   public final int importConfigs(String configs, String subscriptionId, boolean append, String filter, boolean overwrite) {
      if (configs == null) {
         return 0;
      }

      try {
         PrefsHolder prefs = PrefsHolder.INSTANCE;
         prefs.setSubscriptionFilter(filter);
         prefs.setOverwrite(overwrite);
         ProfileItem kept = null;
         if (!TextUtils.isEmpty(subscriptionId) && !append) {
            MMKV mmkv = this.getMmkv();
            String selectedId;
            if (mmkv == null || (selectedId = prefs.getSelectedProfileId()) == null) {
               selectedId = "";
            }

            ProfileItem selected = prefs.getProfileItem(selectedId);
            if (selected != null) {
               if (Intrinsics.areEqual(selected.getSubscriptionId(), subscriptionId)) {
                  kept = selected;
               }
            }
         }

         if (!append) {
            prefs.clearSubscriptionProfiles(subscriptionId);
         }

         SubscriptionItem sub = prefs.getSubscription(subscriptionId);
         Iterator iterator = CollectionsKt.distinct(StringsKt.lines(configs)).iterator();
         int count = 0;
         while (iterator.hasNext()) {
            String line = (String)iterator.next();
            if (importSingleConfig(line, subscriptionId, sub, kept) == 0) {
               count++;
            }
         }

         return count;
      } catch (Exception e) {
         return 0;
      }
   }

   public final int importConfig(String config, String subscriptionId, boolean append) {
      if (config == null) {
         return 0;
      }

      try {
         ProfileItem selected = null;
         if (StringsKt.contains(config, StringDecoder.decode("", ""), false) && StringsKt.contains(config, StringDecoder.decode("", ""), false) && StringsKt.contains(config, StringDecoder.decode("", ""), false)) {
            return importConfigList(config, subscriptionId);
         }

         if (!TextUtils.isEmpty(subscriptionId) && !append) {
            PrefsHolder prefs = PrefsHolder.INSTANCE;
            String selectedId = prefs.getSelectedProfileId();
            ProfileItem current = prefs.getProfileItem(selectedId == null ? "" : selectedId);
            if (current != null && Intrinsics.areEqual(current.getSubscriptionId(), subscriptionId)) {
               selected = current;
            }
         }

         if (!append) {
            PrefsHolder.INSTANCE.clearSubscriptionProfiles(subscriptionId);
         }

         SubscriptionItem sub = PrefsHolder.INSTANCE.getSubscription(subscriptionId);
         Iterator iterator = CollectionsKt.distinct(StringsKt.lines(config)).iterator();
         int count = 0;
         while (iterator.hasNext()) {
            String line = (String)iterator.next();
            if (importSingleConfig(line, subscriptionId, sub, selected) == 0) {
               count++;
            }
         }

         return count;
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   public final int importSingleConfig(String config, String subscriptionId, SubscriptionItem sub, ProfileItem selected) {
      try {
         if (config != null && !TextUtils.isEmpty(config)) {
            ProfileItem profile;
            if (StringsKt.startsWith(config, EConfigType.VMESS.getProtocolScheme(), false)) {
               profile = VmessConfigParser.INSTANCE.parseVmessBase64(config);
            } else if (StringsKt.startsWith(config, EConfigType.SHADOWSOCKS.getProtocolScheme(), false)) {
               profile = ShadowsocksParser.INSTANCE.parse(config);
            } else if (StringsKt.startsWith(config, EConfigType.SOCKS.getProtocolScheme(), false)) {
               profile = SocksConverter.INSTANCE.parseSocks(config);
            } else if (StringsKt.startsWith(config, EConfigType.TROJAN.getProtocolScheme(), false)) {
               profile = TrojanConverter.INSTANCE.parseTrojanUrl(config);
            } else if (StringsKt.startsWith(config, EConfigType.VLESS.getProtocolScheme(), false)) {
               profile = VlessConfigParser.INSTANCE.parseVlessUrl(config);
            } else if (StringsKt.startsWith(config, EConfigType.WIREGUARD.getProtocolScheme(), false)) {
               profile = WireGuardParser.INSTANCE.parse(config);
            } else if (StringsKt.startsWith(config, EConfigType.HYSTERIA2.getProtocolScheme(), false)
                  || StringsKt.startsWith(config, StringDecoder.decode("", ""), false)) {
               profile = Hysteria2Parser.INSTANCE.parse(config);
            } else {
               profile = null;
            }

            if (profile == null) {
               return ResultCodes.INVALID_CONFIG;
            }

            // Profiles whose remarks do not match the subscription filter are skipped.
            if ((sub != null ? sub.getFilter() : null) != null) {
               String filter = sub.getFilter();
               String pattern;
               if (filter != null && filter.length() > 0 && profile.getRemarks().length() > 0
                     && !new Regex((pattern = sub.getFilter()) == null ? "" : pattern).containsMatchIn(profile.getRemarks())) {
                  return -1;
               }
            }

            profile.setSubscriptionId(subscriptionId);
            PrefsHolder prefs = PrefsHolder.INSTANCE;
            String profileId = prefs.saveProfile("", profile);
            if (selected != null && Intrinsics.areEqual(profile.getServer(), selected.getServer())
                  && Intrinsics.areEqual(profile.getServerPort(), selected.getServerPort())) {
               prefs.setSelectedProfileId(profileId);
            }

            return 0;
         }

         return ResultCodes.EMPTY_CONFIG;
      } catch (Exception e) {
         e.printStackTrace();
         return ResultCodes.INVALID_CONFIG;
      }
   }

   public final int importConfigList(String config, String subscriptionId) {
      if (config == null) {
         return 0;
      }

      if (StringsKt.contains(config, StringDecoder.decode("", ""), false)
            && StringsKt.contains(config, StringDecoder.decode("", ""), false)
            && StringsKt.contains(config, StringDecoder.decode("", ""), false)) {
         try {
            Object[] servers = (Object[])JsonHelper.INSTANCE.fromJson(config, Object[].class);
            if (servers.length != 0) {
               List list = ArraysKt.toList(servers);
               int size = list.size();
               int count = 0;
               for (int i = 0; i < size; i++) {
                  Object server = list.get(i);
                  ProfileItem profile = V2rayProfileParser.INSTANCE.parseProfile(JsonHelper.INSTANCE.toJson(server));
                  if (profile != null) {
                     profile.setSubscriptionId(subscriptionId);
                     PrefsHolder prefs = PrefsHolder.INSTANCE;
                     String profileId = prefs.saveProfile("", profile);
                     String raw = JsonHelper.INSTANCE.toJson(server);
                     if (raw == null) {
                        raw = "";
                     }

                     prefs.saveRaw(profileId, raw);
                     count++;
                  }
               }

               return count;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            ProfileItem profile = V2rayProfileParser.INSTANCE.parseProfile(config);
            if (profile == null) {
               return 0;
            }

            profile.setSubscriptionId(subscriptionId);
            PrefsHolder prefs = PrefsHolder.INSTANCE;
            prefs.saveRaw(prefs.saveProfile("", profile), config);
            return 1;
         } catch (Exception e) {
            e.printStackTrace();
            return 0;
         }
      }

      if (StringsKt.startsWith(config, StringDecoder.decode("", ""), false)
            && StringsKt.contains(config, StringDecoder.decode("", ""), false)) {
         try {
            ProfileItem profile = WireGuardParser.INSTANCE.parseWireGuardConfig(config);
            if (profile == null) {
               return ResultCodes.INVALID_CONFIG;
            }

            profile.setSubscriptionId(subscriptionId);
            PrefsHolder prefs = PrefsHolder.INSTANCE;
            prefs.saveRaw(prefs.saveProfile("", profile), config);
            return 1;
         } catch (Exception e) {
            e.printStackTrace();
            return 0;
         }
      }

      return 0;
   }
}
