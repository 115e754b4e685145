/*
 * Passes the node list, addNode and copy through to a NodeList delegate.
 */
package unnamed

class NodeGroup(nodes: List<Node> = emptyList(),) : NodeContainer, StructureRequestFactory, NodeSource, NodeCollection, DeviceRequester, SdfConfigurable {

 private val delegate = NodeList(nodes)
 /**
  * The result is the delegate's copy, not a new NodeGroup.
  */
 override fun copy(): NodeContainer = delegate.copy()

 /**
  * Uses the current list from the delegate.
  */
 fun toNodeBundle(): SequentialFlow = SequentialFlow(nodes)

 override val nodes: List<Node>
  get() = delegate.nodes

 override fun addNode(n: Node) = delegate.addNode(n)
}
