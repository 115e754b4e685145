package unnamed

/**
 * The SDK's developer options as its internals read them (DeveloperSettings.defaultInstance /
 * alternateInstance). [SdkConfig], the configuration the app hands the SDK, implements it: each
 * flag is one of its trace switches.
 */
interface ManagerInterface {
    /** SDK debug mode: identifier and phone-number formats are enforced, verbose logs are on. */
    val debug: Boolean

    /** Values tied to a user or device are logged as "<hidden>". */
    val maskSensitiveData: Boolean

    /** Matter internals (Google Home device events) are traced. */
    val isTrace: Boolean

    /** Raw BLE scan records are logged. */
    val isScanLoggingEnabled: Boolean

    /** Firmware / serial-number scrubbing is logged. */
    val isScrubEnabled: Boolean

    /** Decoded device notifications are logged. */
    val debugLogging: Boolean

    /** Log level of the connection controller's scoped logger. */
    val logLevel: Int

    fun isVerboseLoggingEnabled(): Boolean

    /** Command packets are logged in plain text. */
    fun isDebugLoggingEnabled(): Boolean

    /** A command above the connection's access level is only logged, not refused. */
    fun shouldIgnoreAccessLevel(): Boolean

    /** The Matter capability's firmware minimums are skipped: the Chipsets capability alone decides Matter support. */
    val ignoreMatterCapabilityCheck: suspend () -> Boolean
}
