/*
 * Tracks request state for one View. startRequest hands out a ViewJobHolder for each Deferred
 * result, and dispose schedules clearing the ViewTargetRequestDelegate on the main dispatcher. The
 * attach and detach callbacks forward to that delegate.
 */
package unnamed

import android.view.View
import androidx.annotation.MainThread
import coil.request.ViewTargetRequestDelegate

class ViewTargetRequestManager(private val view: View) : View.OnAttachStateChangeListener {

    private var job: Job? = null
    private var lastRequest: ViewJobHolder? = null
    private var delegate: ViewTargetRequestDelegate? = null
    private var attached: Boolean = false

    /** Clears the current delegate on the main thread and drops the last holder. */
    @Synchronized
    fun dispose() {
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            setDelegate(null)
        }
        lastRequest = null
    }

    @Synchronized
    fun startRequest(job: Deferred<ItemDescriptor>): ViewJobHolder {
        val existing = lastRequest
        // The last holder is reused only on the main thread and only after an attach. Resetting
        // attached means just the first request after each attach gets the reused holder.
        if (existing != null && DrawableUtils.isMainThread() && attached) {
            attached = false
            existing.setJob(job)
            return existing
        }

        // Cancel the pending clear scheduled by dispose().
        this.job?.cancel()
        this.job = null

        // Create a new request.
        val new = ViewJobHolder(view, job)
        lastRequest = new
        return new
    }

    @MainThread
    fun setDelegate(request: ViewTargetRequestDelegate?) {
        // The outgoing delegate gets d() before it is replaced, and this happens even when request
        // is null.
        this.delegate?.d()
        this.delegate = request
    }

    @MainThread
    override fun onViewAttachedToWindow(v: View) {
        val delegate = delegate ?: return
        attached = true
        delegate.e()
    }

    @MainThread
    override fun onViewDetachedFromWindow(v: View) {
        delegate?.d()
    }
}
