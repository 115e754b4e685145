/*
 * Wraps another executor so that a RuntimeException thrown while handing off a task triggers
 * either a fallback action or an error report before it is rethrown.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ReportingExecutor implements Executor {
    public final Executor delegate;
    public final FallbackCondition fallbackCondition;
    public final FallbackAction fallbackAction;
    public final ErrorReporter errorReporter;

    public ReportingExecutor(Executor delegate, FallbackCondition fallbackCondition, FallbackAction fallbackAction, ErrorReporter errorReporter) {
        this.delegate = delegate;
        this.fallbackCondition = fallbackCondition;
        this.fallbackAction = fallbackAction;
        this.errorReporter = errorReporter;
    }

    @Override
    public final void execute(Runnable runnable) {
        Executor executor = this.delegate;
        try {
            executor.execute(runnable);
        } catch (RuntimeException runtimeException) {
            // The condition picks exactly one of the two; the exception is rethrown either way so
            // callers still see the failure, and throwables other than RuntimeException pass
            // through untouched.
            if (this.fallbackCondition.isMet()) {
                fallbackAction.run();
            } else {
                errorReporter.report(runtimeException);
            }
            throw runtimeException;
        }
    }
}
