/*
 * Holds nodes in its own mutable copy of the constructor list, so addNode appends without touching
 * the caller's list; asNodeList returns this object itself.
 */
package unnamed

class NodeList(nodes_: List<Node>) : NodeGroup
{
    public val nodes: MutableList<Node> = nodes_.toMutableList()

    override fun addNode(n : Node)
    {
        nodes.add(n)
    }

    override fun asNodeList(): NodeGroup
    {
        return this
    }
}
