package unnamed;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

/** Makes the server list's selected-position holder. */
public final class SelectionStateFactory implements Function0<MutableLiveData<Integer>> {
    public static final SelectionStateFactory INSTANCE = new SelectionStateFactory();

    @Override
    public MutableLiveData<Integer> invoke() {
        return new MutableLiveData<>();
    }
}
