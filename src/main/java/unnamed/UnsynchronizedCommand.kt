package unnamed

/**
 * A command the BLE managers run outside their command mutex and its timeout
 * (BaseBleManager.runWithCommandExecutionMutex).
 */
interface UnsynchronizedCommand
