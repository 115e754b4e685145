package unnamed

/**
 * Contract for saving and restoring state.
 */
interface StateSaver {
    /**
     * Saves the state of the object into [outState].
     */
    fun saveState(outState: MutableMap<String, Any>): OperationOutcome<Unit, FailureReason, Throwable>

    /**
     * Restores the state of the object from [inState].
     */
    fun restoreState(inState: Map<String, Any>): OperationOutcome<Unit, DeviceStateFailure, Throwable>
}
