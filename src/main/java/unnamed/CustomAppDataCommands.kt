/*
 * Exposes a qualified and simple command name and implements AttributeLookup over the
 * CustomAppDataCommand entries. Each lookup scans those entries in declaration order and returns
 * the first match, or null.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
object CustomAppDataCommands : AttributeLookup {
    val qualifiedName: String =
        "home.platform.traits.customappdata.CustomAppDataTrait.GetCustomDataCommand"
    val simpleName: String = "GetCustomDataCommand"

    /**
     * The entries are indexed by tag; associateBy keeps the later entry when two share a tag.
     */
    private val requestsByTag: Map<UInt, FieldInfo> =
        CustomAppDataCommand.entries.associateBy { field ->
            field.tag
        }
    private val responsesByTag: Map<UInt, FieldInfo> =
        ProtoFieldType.entries.associateBy { field ->
            field.tag
        }

    override fun findByTag(tagId: UInt): FieldInfo? =
        CustomAppDataCommand.entries.find { it.tag == tagId }

    override fun findByName(name: String): FieldInfo? =
        CustomAppDataCommand.entries.find { it.name == name }
}
