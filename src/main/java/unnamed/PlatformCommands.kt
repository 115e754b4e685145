/*
 * Resolves fields of the custom app data GetAllCustomDataCommand by tag or by name, scanning the
 * CustomAppDataCommand values in order. It also builds tag-keyed maps of those commands and of the
 * ProtoField3 values.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
object PlatformCommands : AttributeLookup {

    const val fullName: String =
        "home.platform.traits.customappdata.CustomAppDataTrait.GetAllCustomDataCommand"

    const val simpleName: String = "GetAllCustomDataCommand"

    override fun findByTag(tagId: Int): FieldInfo? {
        return CustomAppDataCommand.values().firstOrNull { it.tag == tagId }
    }

    override fun findByName(name: String): FieldInfo? {
        return CustomAppDataCommand.values().firstOrNull { it.name == name }
    }

    /**
     * When two entries share a tag, this map keeps the last one, while findByTag returns the first
     * match.
     */
    @JvmField
    val commandsByTag: Map<CommandTag, FieldInfo> = CustomAppDataCommand.values().associateBy { it.tag }

    @JvmField
    val protoFieldsByTag: Map<CommandTag, FieldInfo> = ProtoField3.values().associateBy { it.tag }

    fun qualifiedName(): String = fullName
}
