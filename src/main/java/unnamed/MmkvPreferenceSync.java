package unnamed;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.AndroidViewModel;
import kotlin.Lazy;
import kotlin.LazyKt;

import android.app.Application;
import android.content.SharedPreferences;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public final class MmkvPreferenceSync extends AndroidViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Lazy lazyMmkv;

    public MmkvPreferenceSync(@NotNull Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, StringDecoder.decode("", ""));
        this.lazyMmkv = LazyKt.lazy(MmkvFactory.instance);
    }

    @Override
    public void onCleared() {
        PrideVexApplication.getDefaultPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onCleared();
    }

    public final MMKV getMmkv() {
        return (MMKV) this.lazyMmkv.getValue();
    }

    public final void registerListener() {
        PrideVexApplication.getDefaultPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    // Mirrors a changed shared preference into MMKV
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        Intrinsics.checkNotNullParameter(sp, StringDecoder.decode("", ""));
        if (key != null) {
            switch (key.hashCode()) {
                case -1910065640:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -1909446324:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -1718014385:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -1717226734:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, true));
                            return;
                        }
                        return;
                    }
                    return;
                case -1299698113:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -802623608:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        getMmkv().encode(key, sp.getString(key, StringDecoder.decode("", "")));
                        return;
                    }
                    return;
                case -783427457:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case -740927166:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -725812793:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -691948295:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -534189624:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        getMmkv().encode(key, sp.getString(key, StringDecoder.decode("", "")));
                        return;
                    }
                    return;
                case -473904161:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case -255866035:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 361622204:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case 535711524:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case 694952602:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 774988273:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 884186182:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case 1060325085:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 1105294893:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 1162431150:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, true));
                            return;
                        }
                        return;
                    }
                    return;
                case 1202848693:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getStringSet(key, PreferenceDefaults.getDefaultStringSet()));
                            return;
                        }
                        return;
                    }
                    return;
                case 1214153284:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case 1254054971:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 1307046162:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 1341101704:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getBoolean(key, false));
                            return;
                        }
                        return;
                    }
                    return;
                case 1757397293:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                case 1791749558:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        getMmkv().encode(key, sp.getBoolean(key, false));
                        return;
                    }
                    return;
                case 1974004137:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        getMmkv().encode(key, sp.getString(key, ""));
                        return;
                    }
                    return;
                case 2133055988:
                    if (key.equals(StringDecoder.decode("", ""))) {
                        MMKV mmkv = getMmkv();
                        if (mmkv != null) {
                            mmkv.encode(key, sp.getString(key, ""));
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
