package unnamed;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import java.util.concurrent.CancellationException;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import android.app.Application;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.util.SpeedtestUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ServerListViewModel extends AndroidViewModel {

    public final Lazy mmkv = LazyKt.lazy(MmkvFactory.instance);
    public List profileIds = PrefsHolder.INSTANCE.getProfileKeys();
    public String subscriptionFilter = "";
    public String remarksFilter = "";

    public final List filteredServers = new ArrayList<>();
    public final Lazy selectionState = LazyKt.lazy(SelectionStateFactory.INSTANCE);
    public final Lazy scope = LazyKt.lazy(ScopeFactory.INSTANCE);

    public ServerListViewModel(@NotNull Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, StringDecoder.decode("", ""));
    }

    @Override
    public void onCleared() {
        Job fetchJob = getScope().getCoroutineContext().get(Job.Key);

        if (fetchJob != null) {
            fetchJob.cancel((CancellationException) null);
        }
        SpeedtestUtil.INSTANCE.cancel();
        super.onCleared();
    }

    public final boolean importConfig(String data, String rawStr, boolean isSub) {
        Intrinsics.checkNotNullParameter(data, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(rawStr, StringDecoder.decode("", ""));
        boolean rejected;

        if (StringsKt.contains(data, StringDecoder.decode("", ""), false)
                && StringsKt.contains(data, StringDecoder.decode("", ""), false)
                && StringsKt.contains(data, StringDecoder.decode("", ""), false)) {
            rejected = false;
        } else {
            rejected = true;
        }
        if (rejected) {
            return false;
        } else {
            try {
                ProfileItem profile = V2rayProfileParser.INSTANCE.parseProfile(data);

                if (profile == null) {
                    return false;
                } else {

                    String guid = "";

                    profile.setSubscriptionId(subscriptionFilter);
                    {
                        PrefsHolder holder = PrefsHolder.INSTANCE;
                        guid = holder.saveProfile(guid, profile);
                        holder.saveRaw(guid, data);
                        holder.saveRawString(rawStr);
                        holder.saveIsSubscription(isSub);
                        profileIds.add(0, guid);
                        filteredServers.add(0,
                                new ServersCache(guid, profile)
                        );
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public final void releaseStore() {
        PrefsHolder.INSTANCE.release();
    }

    public final void clearServers() {
        profileIds.clear();
        filteredServers.clear();
        PrefsHolder.INSTANCE.removeAllServers();
    }

    public final String getSubscriptionFilter() {
        return subscriptionFilter;
    }

    public final CoroutineScope getScope() {
        return (CoroutineScope) scope.getValue();
    }

    public final MutableLiveData<Integer> getSelectionState() {
        return (MutableLiveData<Integer>) selectionState.getValue();
    }


    public final void reloadServers() {
        profileIds = PrefsHolder.INSTANCE.getProfileKeys();
        filterServers();
        getSelectionState().postValue(-1);
    }

    public final synchronized void filterServers() {
        filteredServers.clear();
        Iterator iterator = profileIds.iterator();

        while (iterator.hasNext()) {
            String guid = (String) iterator.next();
            ProfileItem profile = PrefsHolder.INSTANCE.getProfileItem(guid);
            if (profile == null) continue;
            if ((subscriptionFilter.length() <= 0 || Intrinsics.areEqual(subscriptionFilter, profile.getSubscriptionId()))
                    && (remarksFilter.length() == 0 || StringsKt.contains(profile.getRemarks(), remarksFilter, false))) {
                filteredServers.add(new ServersCache(guid, profile));
            }
        }

    }
}
