package unnamed

/** SDK configuration. Enabling [enableMatterConnection] requires [enableGoogleHomeClient]. */
data class SdkConfig constructor(
        /**
         * Start up the SDK in debug mode.
         */
        override val debug: Boolean = false,

        /**
         * Enables the Google Home client.
         */
        val enableGoogleHomeClient: Boolean = false,

        /**
         * Enables connection to Matter devices. Enabling Matter requires enabling
         * [enableGoogleHomeClient].
         */
        val enableMatterConnection: Boolean = false,

        /**
         * Masks data that is associated with a specific user or device. On by default.
         */
        override val maskSensitiveData: Boolean = true,

        val traceBleInternals: Boolean = false,

        val traceBleOperations: Boolean = false,

        val traceDeviceScanRecords: Boolean = false,

        val traceDeviceConnections: Boolean = false,

        val traceDeviceCommands: Boolean = false,

        /**
         * Defaults to [debug].
         */
        val traceDeviceNotifications: Boolean = debug,

        /**
         * Defaults to [debug].
         */
        val traceDeviceEvents: Boolean = debug,

        val traceDeviceSync: Boolean = false,

        /**
         * Enable logging of Matter-specific internals.
         */
        val traceMatterInternals: Boolean = false,

        /**
         * Decides whether the Matter capability check is ignored. Returns false by default.
         */
        override val ignoreMatterCapabilityCheck: suspend () -> Boolean = { false },
) : ManagerInterface {
    // Declared in the body, so equals, hashCode, copy and toString ignore it, and only code inside
    // this class can set it.
    var overrideFlag: Boolean = false
        private set(value) {
            field = value
        }

    override val isTrace: Boolean get() = traceMatterInternals
    override val isScanLoggingEnabled: Boolean get() = traceDeviceScanRecords
    override val isScrubEnabled: Boolean get() = debug
    override val debugLogging: Boolean get() = traceDeviceNotifications
    override val logLevel: Int get() = if (traceDeviceConnections) android.util.Log.VERBOSE else android.util.Log.INFO
    override fun isVerboseLoggingEnabled(): Boolean = debug
    override fun isDebugLoggingEnabled(): Boolean = traceDeviceCommands
    override fun shouldIgnoreAccessLevel(): Boolean = overrideFlag

    // Throws IllegalArgumentException when enableMatterConnection is true and
    // enableGoogleHomeClient is false. Any other combination is accepted.
    init {
        require(!enableMatterConnection || enableGoogleHomeClient) {
            "enableGoogleHomeClient must me enabled when enableMatterConnection is set to true"
        }
    }

    // Replaces the generated toString. For ignoreMatterCapabilityCheck this prints the function
    // object, not its result, because the suspend lambda cannot be called here.
    override fun toString(): String {
        return "TalleVoConfig(" +
                "debug=$debug, " +
                "enableGoogleHomeClient=$enableGoogleHomeClient, " +
                "enableMatterConnection=$enableMatterConnection, " +
                "maskSensitiveData=$maskSensitiveData, " +
                "traceBleInternals=$traceBleInternals, " +
                "traceBleOperations=$traceBleOperations, " +
                "traceDeviceScanRecords=$traceDeviceScanRecords, " +
                "traceDeviceConnections=$traceDeviceConnections, " +
                "traceDeviceCommands=$traceDeviceCommands, " +
                "traceDeviceNotifications=$traceDeviceNotifications, " +
                "traceDeviceEvents=$traceDeviceEvents, " +
                "traceDeviceSync=$traceDeviceSync, " +
                "traceMatterInternals=$traceMatterInternals, " +
                "ignoreMatterCapabilityCheck=$ignoreMatterCapabilityCheck)"
    }
}
