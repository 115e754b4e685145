package unnamed

/** Why a locking-schedule step failed; names the message and what a retry repeats. */
enum class LockingScheduleError {
    UNKNOWN_ERROR,
    UNABLE_TO_LOAD_AUTOMATION,
    UNABLE_TO_CREATE_AUTOMATION,
    UNABLE_TO_UPDATE_AUTOMATION,
    UNABLE_TO_REMOVE_AUTOMATION,
}
