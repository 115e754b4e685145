package unnamed;

import androidx.lifecycle.MutableLiveData;

/** Gives view-models one call that sets a MutableLiveData's value. */
public interface LiveDataValueSetter {
    default <T> void setValue(MutableLiveData<T> liveData, T value) {
        liveData.setValue(value);
    }
}
