package unnamed

/** [DeviceDescriptorImpl] whose name is replaced by [nameOverride] when that is set. */
internal class NamedAttributes(attributes: DeviceMetadata) : DeviceDescriptorImpl(attributes.name,
    attributes.serialNumber,
    attributes.model,
    attributes.manufacturer,
    attributes.firmwareVersion,
    attributes.enabled) {

    var nameOverride: String? = null

    /**
     * A null override falls back to the name taken from the metadata at construction.
     */
    override fun getName(): String? {
        return nameOverride ?: super.getName()
    }
}
