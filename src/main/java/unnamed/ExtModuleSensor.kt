package unnamed

/**
 * The external module's registration state (ExtModuleStatusNotification.registrationStatus): MatterSyncHandler
 * records a registration in progress when it is STARTED. No file gives the codes: STARTED is 1.
 */
enum class ExtModuleSensor(private val code: Int) {
    UNKNOWN(-1),
    STARTED(1);

    companion object {
        private val entryByCode = entries.associateBy { it.code }

        // Unlisted codes map to UNKNOWN
        fun fromCode(value: Int): ExtModuleSensor = entryByCode.getOrDefault(value, UNKNOWN)
    }
}
