package unnamed

import android.content.Context

/**
 * Scanner used for lock provisioning.
 */
class ProvisioningScanner(@JvmField val deviceScanner: BleDeviceScanner) {
    /**
     * Creates the scanner with a new [BleDeviceScanner].
     * @param context App context.
     */
    constructor(context: Context) : this(BleDeviceScanner(context))

    /**
     * One logger shared by all instances. Its tag "LockProvisioningScanner" differs from the class
     * name.
     */
    companion object {
        private val logger: Logger = LunaLoggerFactory.getLogger("LockProvisioningScanner")
    }
}
