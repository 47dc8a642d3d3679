package unnamed;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MmkvFactory extends Lambda<MMKV> implements Function0<MMKV> {
    public static final MmkvFactory instance = new MmkvFactory();
    public static final MmkvFactory INSTANCE = instance;

    public MmkvFactory() {
        super(0);
    }

    @Override
    public final MMKV invoke() {
        MMKV result = MMKV.mmkvWithID(StringDecoder.decode("", ""), 2);
        return result;
    }
}
