package unnamed;

import com.tencent.mmkv.MMKV;

public final class MmkvFactory extends zc implements da {
    public static final MmkvFactory instance = new MmkvFactory();

    public MmkvFactory() {
        super(0);
    }

    @Override
    public final MMKV invoke() {
        MMKV result = MMKV.mmkvWithID(StringDecoder.decode("", ""), 2);
        return result;
    }
}
