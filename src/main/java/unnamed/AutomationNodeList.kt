/*
 * Exposes a node list under several interfaces by forwarding additions, copies and node reads to
 * one internal NodeList built from the constructor nodes.
 */
package unnamed

class AutomationNodeList internal constructor(nodes: List<Node> = emptyList()) :
    NodeGroup, StructureRequestFactory, AutomationElement, NodeCollection {

    override fun addNode(n: Node) {
        delegate.addNode(n)
    }

    override fun copy(): NodeGroup = delegate.copy()

    fun toNodeTree(): NodeTreeWrapper = NodeTreeWrapper(nodes)

    override val nodes: List<Node>
        get() = delegate.getNodes()

    private val delegate: NodeList = NodeList(nodes)
}
