/*
 * Holds the object types and traits a source supports; every field is empty by default.
 */
package unnamed

data class ObjectAttributes(
    val supportedObjectTypes: List<String> = emptyList(),
    val supportedTraits: List<String> = emptyList(),
    val supportedTraitInfos: Map<Int, String> = emptyMap()
) : AttributeSource {
    override fun toString(): String =
        "Attributes(supportedObjectTypes=$supportedObjectTypes, supportedTraits=$supportedTraits, " +
            "supportedTraitInfos=$supportedTraitInfos)"

    companion object
}
