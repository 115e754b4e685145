/*
 * Holds a device's localization attributes and exposes them by delegation, with a
 * copy-modify-write update. update copies the attributes into a mutable form and applies the
 * caller's block. It builds a new instance, hands it to optimisticReturn, then writes the
 * attributes through the client and returns that instance.
 */
package unnamed

class LocalizationConfigurationImpl(
    override val metadata: ConnectivityContainer.SourceConnectivityHolder,
    client: CommandDevice,
    private val attributes: LocalizationConfigs.LocalizationAttributes,
) : BaseTrait(metadata, client),
    LocalizationConfigurationTrait,
    LocalizationConfigs.LocalizationAttributes by attributes,
    UpdatableState<LocalizationConfigurationTrait, LocalizationConfigs.MutableLocalizationConfiguration> {

    override suspend fun update(
        optimisticReturn: (LocalizationConfigurationTrait) -> Unit,
        init: LocalizationConfigs.MutableLocalizationConfiguration.() -> Unit,
    ): LocalizationConfigurationTrait {
        val mutableAttributes = LocalizationConfigs.MutableLocalizationConfiguration(attributes)
        mutableAttributes.init()
        val update = LocalizationConfigurationImpl(this.metadata, this.client, mutableAttributes)
        // The new state reaches the caller before writeAttributes runs; if the write throws,
        // optimisticReturn has already been called.
        optimisticReturn(update)

        writeAttributes(LocalizationConfigs.MutableLocalizationConfiguration, mutableAttributes, false)
        return update
    }

    /**
     * Equality compares only metadata and attributes; the client takes no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalizationConfigurationImpl) return false
        if (metadata != other.metadata) return false
        if (attributes != other.attributes) return false
        return true
    }

    override fun toString(): String = attributes.toString()
}
