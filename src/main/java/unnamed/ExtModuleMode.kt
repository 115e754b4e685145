package unnamed

/**
 * The external module's join state as the lock reports it (ExtModuleStatusNotification.moduleStatus).
 * No file gives the codes: JOINED 1 and UNJOINED 2 follow the order of ExtModuleStatus' wire strings,
 * as ConnectionQuality's codes follow ExtModuleSignal's.
 */
enum class ExtModuleMode(private val code: Int) {
    UNKNOWN(-1),
    JOINED(1),
    UNJOINED(2);

    companion object {
        private val entryByCode = entries.associateBy { it.code }

        // Unlisted codes map to UNKNOWN
        fun fromCode(value: Int): ExtModuleMode = entryByCode.getOrDefault(value, UNKNOWN)
    }
}
