package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The MMKV-backed store of profiles, their raw configs, the selection, subscriptions, rule sets and settings. */
public final class PrefsHolder {
    public static final PrefsHolder INSTANCE = new PrefsHolder();
    private static final String KEY_SELECTED = "selected_profile";
    private static final String KEY_PROFILES = "profile_keys";
    private static final String PROFILE = "profile_";
    private static final String RAW = "raw_";
    private MMKV mmkv;

    public synchronized MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MmkvFactory.instance.invoke();
        }
        return mmkv;
    }

    /** Settings mirrored from the default preferences (MmkvPreferenceSync). */
    public MMKV getPrefs() {
        return getMmkv();
    }

    public void setSubscriptionFilter(String filter) {
        getMmkv().encode("subscription_filter", filter);
    }

    public void setOverwrite(boolean overwrite) {
        getMmkv().encode("overwrite", overwrite);
    }

    public ProfileItem getProfileItem(String guid) {
        String json = getMmkv().decodeString(PROFILE + guid);
        return json == null ? null : (ProfileItem) JsonHelper.INSTANCE.fromJson(json, ProfileItem.class);
    }

    public String getSelectedProfileId() {
        return getMmkv().decodeString(KEY_SELECTED);
    }

    public void setSelectedProfileId(String guid) {
        getMmkv().encode(KEY_SELECTED, guid);
    }

    public SubscriptionItem getSubscription(String subscriptionId) {
        String json = getMmkv().decodeString("subscription_" + subscriptionId);
        return json == null ? null : (SubscriptionItem) JsonHelper.INSTANCE.fromJson(json, SubscriptionItem.class);
    }

    /** Stores a profile under {@code guid}, or under a new key when it is empty; returns the key. */
    public String saveProfile(String guid, ProfileItem profile) {
        String key = guid == null || guid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : guid;
        getMmkv().encode(PROFILE + key, JsonHelper.INSTANCE.toJson(profile));
        List<String> keys = getProfileKeys();
        if (!keys.contains(key)) {
            keys.add(0, key);
            saveKeys(keys);
        }
        return key;
    }

    public void saveRaw(String guid, String json) {
        getMmkv().encode(RAW + guid, json);
    }

    public String getConfigJson(String guid) {
        return getMmkv().decodeString(RAW + guid);
    }

    public void saveRawString(String raw) {
        getMmkv().encode("raw_string", raw);
    }

    public void saveIsSubscription(boolean isSubscription) {
        getMmkv().encode("is_subscription", isSubscription);
    }

    /** The profile keys, newest first (a new list each call). */
    public List<String> getProfileKeys() {
        String json = getMmkv().decodeString(KEY_PROFILES);
        String[] keys = json == null ? null : (String[]) JsonHelper.INSTANCE.fromJson(json, String[].class);
        return keys == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(keys));
    }

    public List<RulesetItem> getRulesets() {
        String json = getMmkv().decodeString("rulesets");
        return json == null ? null : Arrays.asList((RulesetItem[]) JsonHelper.INSTANCE.fromJson(json, RulesetItem[].class));
    }

    /** Removes the profiles (and their raw configs) of one subscription. */
    public void clearSubscriptionProfiles(String subscriptionId) {
        List<String> keys = getProfileKeys();
        for (String key : new ArrayList<>(keys)) {
            ProfileItem profile = getProfileItem(key);
            if (profile == null || Intrinsics.areEqual(profile.getSubscriptionId(), subscriptionId)) {
                removeServer(key);
                keys.remove(key);
            }
        }
        saveKeys(keys);
    }

    public void removeAllServers() {
        for (String key : getProfileKeys()) {
            removeServer(key);
        }
        saveKeys(new ArrayList<>());
    }

    /** Lets go of the open store; the next call opens it again. */
    public synchronized void release() {
        mmkv = null;
    }

    private void removeServer(String guid) {
        getMmkv().removeValueForKey(PROFILE + guid);
        getMmkv().removeValueForKey(RAW + guid);
    }

    private void saveKeys(List<String> keys) {
        getMmkv().encode(KEY_PROFILES, JsonHelper.INSTANCE.toJson(keys));
    }
}
