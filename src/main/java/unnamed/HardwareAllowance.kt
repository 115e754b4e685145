package unnamed

/**
 * Determines whether or not usage of hardware processing is available.
 */
internal class HardwareAllowance(private val allowHardware: Boolean) : ThreadBoundCheck() {
    /**
     * The size is ignored. Both checks depend only on the flag passed to the constructor.
     */
    override fun isSizeAllowed(size: Size): Boolean {
        return allowHardware
    }

    override fun isReady(): Boolean {
        return allowHardware
    }
}
