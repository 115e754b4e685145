/*
 * Implements DeviceMetadata by forwarding constructor values unchanged. Apart from name, each
 * getter returns a parameter under another name: mSerialNumber reads structureObjectId, mModel
 * reads roomObjectId, and mEnabled reads isSelfDevice. Every value stays nullable.
 */
package unnamed

internal open class DeviceDescriptorImpl(
    override val name: String?,
    private val structureObjectId: String?,
    private val roomObjectId: String?,
    private val descriptiveType: String?,
    private val heuristicallyInferredDescriptiveType: String?,
    private val isSelfDevice: Boolean?
) : DeviceMetadata {
    override val mSerialNumber: String?
        get() = structureObjectId
    /**
     * This reads heuristicallyInferredDescriptiveType, while descriptiveType backs mManufacturer.
     */
    override val mFirmwareVersion: String?
        get() = heuristicallyInferredDescriptiveType
    override val mEnabled: Boolean?
        get() = isSelfDevice
    override val mManufacturer: String?
        get() = descriptiveType
    override val mModel: String?
        get() = roomObjectId

}
