package unnamed

/**
 * The auto-unlock steps the app reports (AutoUnlockTracker), local and remote (bridge) operations.
 * No file gives their event names: each is its constant's name in the PascalCase of the app's
 * other auto-unlock events ("AutoUnlockUnlockAttemptCompleted").
 */
enum class AutoUnlockEvent(val eventType: String) {
    AG_AUTO_UNLOCK_SEND_UNLOCK_COMMAND_TO_LOCK("AutoUnlockSendUnlockCommandToLock"),
    AG_AUTO_UNLOCK_OPERATION_SUCCESS("AutoUnlockOperationSuccess"),
    AG_AUTO_UNLOCK_OPERATION_FAILURE("AutoUnlockOperationFailure"),
    AG_REMOTE_AUTO_UNLOCK_SEND_UNLOCK_COMMAND_TO_LOCK("RemoteAutoUnlockSendUnlockCommandToLock"),
    AG_REMOTE_AUTO_UNLOCK_OPERATION_SUCCESS("RemoteAutoUnlockOperationSuccess"),
    AG_REMOTE_AUTO_UNLOCK_OPERATION_FAILURE("RemoteAutoUnlockOperationFailure"),
}
