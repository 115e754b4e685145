package unnamed

/** Supplies the devices whose data channels a channel client subscribes to, read each time it asks. */
interface DeviceSupplier {
    @Throws(Exception::class)
    fun getDevices(): List<ChannelConfig>
}
