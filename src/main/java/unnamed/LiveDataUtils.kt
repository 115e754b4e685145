package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets a LiveData's value from any thread: directly on the main thread, by posting elsewhere. */
object LiveDataUtils {

    @JvmStatic
    fun <T> updateValue(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    @JvmStatic
    fun <T> safePostLiveData(liveData: MutableLiveData<T>, value: T) = updateValue(liveData, value)
}
