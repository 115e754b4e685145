package unnamed

import kotlinx.coroutines.internal.UndeliveredElementException
import kotlin.coroutines.CoroutineContext

internal fun <E> reportUndelivered(
  onUndeliveredElement: (E) -> Unit,
  element: E,
  context: CoroutineContext
) {
  // A handler failure goes to the context's exception handling and is not thrown to the caller.
  invokeHandler(onUndeliveredElement, element, null)
    ?.let { handleCoroutineException(context, it) }
}

internal fun <E> invokeHandler(
  handler: (E) -> Unit,
  element: E,
  undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
  // undeliveredElementException is used as an accumulator when the handler throws an exception
  try {
    handler(element)
    // Without a failure, the accumulator passes through unchanged and may be null.
    return undeliveredElementException
  } catch (t: Throwable) {
    return when {
      // The first failure, or the throwable already held as the cause, is wrapped in a new
      // exception.
      undeliveredElementException == null || undeliveredElementException.cause === t ->
        // An exception has occurred during the onUndeliveredElement operation,
        // then wrap it into an UndeliveredElementException and return it.
        UndeliveredElementException("Exception in undelivered element handler for $element", t)
      else -> { // undeliveredElementException != null && undeliveredElementException.cause != t
        // Later failures are attached as suppressed, so a single exception reports all of them.
        undeliveredElementException.addSuppressed(t)
        // This method was previously called with an initial value of undeliveredElementException
        undeliveredElementException
      }
    }
  }
}
