/*
 * Parses the trait named by traitName. The proto string is Base64-decoded and parsed as
 * MatterEndpoint2, and its endpoint id and node object id are copied into a MatterEndpointTrait.
 */
package unnamed

public class MatterEndpointTraitFactory : TraitFactory {
    override val traitName: String = "home.internal.traits.MatterEndpointTrait"

    override fun parse(proto: String): AttributeSource {
        val trait = MatterEndpoint2.parseFrom(decodeBase64(proto))
        return MatterEndpointTrait(
            endpointId = trait.endpointId.toEndpointId(),
            matterNodeObjectId = trait.matterNodeObjectId,
        )
    }
}
