/*
 * Adapts a Job2 to Cancellable by forwarding cancel to it.
 */
package unnamed

class JobCanceller(val job: Job2) : Cancellable {
  override fun cancel() {
    job.cancel()
  }
}
