package unnamed

/**
 * Each value's string is internal, so only this module reads it.
 */
enum class DeviceCommand(internal val command: String) {
    STATUS("status"),
    SECURE("secure"),
    LOCK("lock"),
    UNLOCK("unlock"),
    UNLATCH("unlatch"),
    CALIBRATE("calibrate"),
    TELEMETRY("telemetry");

    /** The command's path segment (Retrofit writes a @Path value with toString()). */
    override fun toString() = command
}
