/*
 * Matter trait whose Attributes members all go to the wrapped attributes object. Equality compares
 * only metadata and attributes, ignoring client, and toString prints only attributes.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@OptIn(HomeExperimentalGenericApi::class)
internal class AttributesTrait(override val metadata: SourceConnectivityHolder, client: CommandDevice, private val attributes: Attributes) : MatterTraitBase(metadata, client), AttributesTraitApi,
  Attributes by attributes {

  override fun equals(other: Any?) = when {
    this === other -> true
    other !is AttributesTrait -> false
    metadata != other.metadata -> false
    attributes != other.attributes -> false
    else -> true
  }

  override fun toString() = attributes.toString()
}
