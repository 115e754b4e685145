package unnamed

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.internal.home.zzca

/**
 * Holds the process lifecycle owner and attaches the [zzca] observer to it.
 */
internal object CommissioningClientLifecycleHolder {
    private var observer: zzca? = null
    val logger = Logger.create("CommissioningClientLifecycleHolder", 338)
    /**
     * The process-wide lifecycle owner is fetched once, when this object is first used.
     */
    private val processOwner = ProcessLifecycleOwner.get()

    /**
     * Checks if the current app session is in the foreground, when the app is
     * minimized, this returns false, when it goes back to the foreground, this
     * returns true
     *
     * @return true if the current app session is in the foreground
     */
    val isAppStarted: Boolean
        get() = processOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Attaches the [zzca] to the process lifecycle
     *
     * @param applicationContext context used to create the observer
     */
    fun attachObserver(applicationContext: Context) {
        // if not already attached
        if (observer == null) {
            // The observer is created and added at most once. Later calls with another context do
            // nothing.
            val s = zzca(applicationContext)
            processOwner.lifecycle.addObserver(s)
            observer = s
        }
    }
}
