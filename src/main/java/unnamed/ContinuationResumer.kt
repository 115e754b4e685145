package unnamed

import org.jetbrains.annotations.NotNull

/**
 * Resumes [continuation] with the job's result, or with its failure cause, when invoked.
 */
private class ContinuationResumer<T : Any>(
  @NotNull continuation: CancellableContinuation<T>
) :
  JobCancellationNode() {

  val continuation = continuation as CancellableContinuation<T>

  override val isRemovable: Boolean
    get() = false

  override fun onCancelled(cause: Throwable) {
    // A HandledThrowable state resumes the continuation with its cause as failure; any other state
    // is unwrapped and resumed as success.
    when (val result = job.state) {
      is HandledThrowable -> continuation.resumeWith(Result.failure(result.cause))
      else -> continuation.resumeWith(Result.success(unwrapState(result) as T))
    }
  }
}
