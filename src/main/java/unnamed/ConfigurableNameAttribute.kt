package unnamed

/**
 * Implementation where the name can be configured at a later time.
 */
class ConfigurableNameAttribute(attributes: LogPayload) : NamedStructure(attributes.name, attributes.tag) {
    var customName: String? = null

    override val name: String?
        get() = customName ?: super.name
}
