package unnamed

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Extends Throwable so a failure can be thrown or passed as a failure cause.
 */
@StabilityInferred(parameters = 0)
sealed class OperationFailure : Throwable() {
    /**
     * A failure for an unspecified reason.
     */
    object UnspecifiedFailure : OperationFailure()
}
