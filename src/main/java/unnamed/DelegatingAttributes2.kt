/*
 * Forwards every AttributeSource member to the wrapped source while also acting as a
 * MatterTraitBase. Equality compares the metadata and the wrapped source, and the text form is the
 * source's.
 */
package unnamed

class DelegatingAttributes2(
    val metadata: SourceConnectivityHolder,
    client: CommandDevice,
    private val attributes: AttributeSource,
) : MatterTraitBase(metadata, client), AttributesHolder, AttributeSource by attributes {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is DelegatingAttributes2 -> false
        metadata != other.metadata -> false
        attributes != other.attributes -> false
        else -> true
    }

    override fun toString(): String = attributes.toString()
}
