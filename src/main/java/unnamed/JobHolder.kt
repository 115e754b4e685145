/*
 * Wraps a deferred ItemDescriptor result so it can be held as a JobOwner.
 */
package unnamed

import kotlinx.coroutines.Deferred

class JobHolder(
    job: Deferred<ItemDescriptor>
) : JobOwner {
    val job: Deferred<ItemDescriptor> = job
}
