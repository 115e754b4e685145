package unnamed

/**
 * This class provides an overriden name if a custom one is provided.
 * This does not change the underlying PartInfo
 */
class CustomNameAttribute constructor(attributes: PartInfo) : PartAttribute(
        attributes.name,
        attributes.description
) {
    /**
     * When this is null, the name from the wrapped attributes is returned.
     */
    var customName: String? = null

    override fun getName(): String? {
        return customName ?: super.getName()
    }
}
