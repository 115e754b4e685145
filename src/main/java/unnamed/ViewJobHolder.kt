package unnamed

import android.view.View

/**
 * Holds a view together with the job currently bound to it.
 */
class ViewJobHolder(
    val view: View,
    job: r35<out ItemDescriptor>,
) : JobOwner {

    /**
     * Volatile so that a job set on one thread is seen by others.
     */
    @Volatile
    @JvmField
    var job: r35<out ItemDescriptor> = job

    fun setJob(job: r35<out ItemDescriptor>) {
        this.job = job
    }
}
