package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed

internal fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    /**
     * Invoke all registered handlers first to let them know about the exception.
     * A custom exception handler can throw [ExceptionSuccessfullyProcessed] to indicate
     * that the exception has been handled and no other handler should be invoked.
     * If a custom exception handler throws its own exception, it is combined with the original one and reported.
     */
    for (handler in GlobalExceptionHandlers.handlers()) {
        try {
            handler.handleException(context, exception)
        } catch (_: ExceptionSuccessfullyProcessed) {
            // A handler that claims the exception stops the loop, and nothing further is reported.
            return
        } catch (t: Throwable) {
            // A failing handler does not stop the rest; its error is reported merged with the
            // original.
            GlobalExceptionHandlers.reportException(ExceptionStackMerger.combineExceptions(exception, t))
        }
    }
    /**
     * No handler threw [ExceptionSuccessfullyProcessed], we should report this exception.
     * First, we will suppress [DiagnosticCoroutineContextException] (containing the context for easier debugging) in the exception.
     * If that fails, the exception is reported without it.
     */
    try {
        // Attaching the context is best effort, and a failure here is ignored so the report below
        // still runs.
        exception.addSuppressed(DiagnosticCoroutineContextException(context))
    } catch (e: Throwable) {
    }
    return GlobalExceptionHandlers.reportException(exception)
}
