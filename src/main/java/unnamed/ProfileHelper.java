package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class ProfileHelper {
    public static final ProfileHelper INSTANCE = new ProfileHelper();

    public final int getStoredInt() {
        MMKV mmkv = PrefsHolder.INSTANCE.getMmkv();
        return Utils.INSTANCE.parseInt(mmkv != null ? mmkv.decodeString(StringDecoder.decode("", "")) : null, Integer.parseInt(StringDecoder.decode("", "")));
    }

    public final ProfileItem findProfileByRemarks(String remark) {
        if (remark == null) {
            return null;
        }
        for (String key : PrefsHolder.INSTANCE.getProfileKeys()) {
            ProfileItem profile = PrefsHolder.INSTANCE.getProfileItem(key);
            if (profile != null && Intrinsics.areEqual(profile.getRemarks(), remark)) {
                return profile;
            }
        }
        return null;
    }

    public final int getStoredIntBackup() {
        MMKV mmkv = PrefsHolder.INSTANCE.getMmkv();
        return Utils.INSTANCE.parseInt(mmkv != null ? mmkv.decodeString(StringDecoder.decode("", "")) : null, Integer.parseInt(StringDecoder.decode("", "")));
    }

    public final boolean hasDirectRoutingRule() {
        boolean found = false;
        PrefsHolder prefsHolder = PrefsHolder.INSTANCE;
        String selectedKey = prefsHolder.getSelectedProfileId();
        if (selectedKey == null) {
            return false;
        }
        ProfileItem profile = prefsHolder.getProfileItem(selectedKey);
        if (profile == null) {
            return false;
        }
        if (profile.getConfigType() == EConfigType.CUSTOM) {
            String configJson = prefsHolder.getConfigJson(selectedKey);
            if (configJson == null) {
                return false;
            }
            Iterable<V2rayConfig.RoutingBean.RulesBean> rules = ((V2rayConfig) JsonHelper.INSTANCE.fromJson(configJson, V2rayConfig.class)).getRouting().getRules();
            List<V2rayConfig.RoutingBean.RulesBean> matchingRules = new ArrayList<>();
            for (V2rayConfig.RoutingBean.RulesBean rule : rules) {
                if (Intrinsics.areEqual(rule.getOutboundTag(), StringDecoder.decode("", ""))) {
                    matchingRules.add(rule);
                }
            }
            if (!matchingRules.isEmpty()) {
                for (V2rayConfig.RoutingBean.RulesBean rulesBean : matchingRules) {
                    ArrayList<String> domain = rulesBean.getDomain();
                    ArrayList<String> ip;
                    if ((domain != null && domain.contains(StringDecoder.decode("", ""))) || ((ip = rulesBean.getIp()) != null && ip.contains(StringDecoder.decode("", "")))) {
                        return true;
                    }
                }
            }
            return false;
        }
        Iterable<RulesetItem> rulesets = prefsHolder.getRulesets();
        Boolean result = null;
        if (rulesets != null) {
            List<RulesetItem> matchingRulesets = new ArrayList<>();
            for (RulesetItem rulesetItem : rulesets) {
                if (rulesetItem.getEnabled() && Intrinsics.areEqual(rulesetItem.getOutboundTag(), StringDecoder.decode("", ""))) {
                    matchingRulesets.add(rulesetItem);
                }
            }
            if (!matchingRulesets.isEmpty()) {
                for (RulesetItem ruleset : matchingRulesets) {
                    List<String> domain = ruleset.getDomain();
                    List<String> ip;
                    if ((domain != null && domain.contains(StringDecoder.decode("", ""))) || ((ip = ruleset.getIp()) != null && ip.contains(StringDecoder.decode("", "")))) {
                        found = true;
                        break;
                    }
                }
            }
            result = Boolean.valueOf(found);
        }
        return Intrinsics.areEqual(result, true);
    }
}
