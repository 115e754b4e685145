/*
 * Adds to Job2 a way to attach a parent Job; @Keep preserves it.
 */
package unnamed

import androidx.annotation.Keep

@Keep
interface JobParentAttacher : Job2 {
    fun attachParentJob(parentJob: Job)
}
