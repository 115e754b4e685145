package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Trait lookup for device decommission.
 *
 * Implements [AttributeLookup] to provide field descriptors for the DecommissionDeviceCommand
 * trait.
 */
@HomeExperimentalGenericApi
object DecommissionTraitRegistry : AttributeLookup {

    /**
     * decommissionCommandSimpleName is the last dot-separated segment of this name.
     */
    val decommissionCommandType = "home.platform.traits.device.DeviceDecommissionTrait.DecommissionDeviceCommand"
    val decommissionCommandSimpleName = "DecommissionDeviceCommand"

    /**
     * Returns the first ProtoField with this tag, or null when none matches; DeviceTraitField is
     * never searched.
     */
    override fun findByTag(tagId: Int): FieldInfo? =
        ProtoField.entries.find { it.tag.toInt() == tagId }

    override fun findByName(name: String): FieldInfo? =
        ProtoField.entries.find { it.name == name }

    // Maps keyed by field tag
    val tagToCommandMap: Map<CommandTag, FieldInfo> =
        ProtoField.entries.associateBy { CommandTag.of(it.tag) }

    /**
     * Built from DeviceTraitField, unlike the lookups; associateBy keeps the last entry when tags
     * repeat.
     */
    val tagToDeviceMap: Map<CommandTag, FieldInfo> =
        DeviceTraitField.entries.associateBy { CommandTag.of(it.tag) }

    /**
     * Gets the fully qualified command type name.
     */
    fun getCommandTypeName(): String = decommissionCommandType
}
