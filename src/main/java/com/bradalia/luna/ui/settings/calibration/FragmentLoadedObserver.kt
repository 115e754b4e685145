/*
 * Turns a LiveData<Boolean> signal into the end of a suspended call: a true value resumes the
 * waiting continuation and hides the activity's fragment frame, and false values are ignored.
 */
package com.bradalia.luna.ui.settings.calibration

import android.view.View
import androidx.lifecycle.Observer
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class FragmentLoadedObserver(private val cont: CancellableContinuation<Unit>, private val activity: LockCalibrationActivity) : Observer<Boolean> {

    private fun onFragmentLoaded(loaded: Boolean) {
        if (loaded) {
            cont.resume(Unit)
            activity.fragmentFrame.visibility = View.GONE
        }
    }

    override fun onChanged(loaded: Boolean) {
        onFragmentLoaded(loaded)
    }


}
