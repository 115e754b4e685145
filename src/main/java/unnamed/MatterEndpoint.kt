/*
 * Adds a node and an endpoint identifier to a HomeComponent, and folds both into equality, hashing
 * and the text form alongside the base component.
 */
package unnamed

class MatterEndpoint(
    val node: ComponentId,
    val endpointId: EndpointId,
    override val component: HomeComponent
) : HomeComponent(component, node), ComponentInterface {
    override fun equals(other: Any?): Boolean {
        return (
            this === other ||
            other is MatterEndpoint && this.node == other.node &&
            this.endpointId == other.endpointId &&
            super.equals(other)
            )
    }

    /**
     * Chains the hashes of identity.id, node, endpointId and component with multiplier 31; if each
     * hashes to 1, the result is ((1*31+1)*31+1)*31+1 = 30784.
     */
    override fun hashCode(): Int =
        ((identity.id.hashCode() * 31 + node.hashCode()) * 31 + endpointId.hashCode()) * 31 + component.hashCode()

    override fun toString(): String =
        "MatterEndpoint(id=${identity.id}, node=$node, endpointId=$endpointId, super.component=${super.toString()})"
}
