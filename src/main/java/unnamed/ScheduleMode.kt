package unnamed

/**
 * The access schedule kinds of a credential or rule: the server's access types "always",
 * "recurring" and "temporary"; any other type is [Unknown].
 */
enum class ScheduleMode {
    Always,
    Recurring,
    Temporary,
    Unknown;

    companion object Factory {
        /** Matches the access type to a mode name, ignoring case. */
        @JvmStatic
        fun fromString(accessType: String?): ScheduleMode =
            entries.firstOrNull { it.name.equals(accessType, ignoreCase = true) } ?: Unknown
    }
}
