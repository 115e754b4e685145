package unnamed

/**
 * Each access calls AppInstance.getInstance(); the receiver itself is never read.
 */
val AppEntry.app: AppInstance
    get() = AppInstance.getInstance()
