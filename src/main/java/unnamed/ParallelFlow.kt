/*
 * A Node that groups child nodes under one JoinSemantic and compares by value.
 */
package unnamed

class ParallelFlow(val nodes: List<Node>, val joinSemantic: JoinSemantic, nodeId: String) : Node(nodeId) {

    override fun toString() =
        "ParallelFlow(" +
                "nodes=$nodes" +
                ", joinSemantic=$joinSemantic" +
                ", nodeId=$nodeId" +
                ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParallelFlow) return false
        // Node.equals decides on the base state first, before the child nodes and join mode are
        // compared.
        if (!super.equals(other)) return false

        if (nodes != other.nodes) return false
        if (joinSemantic != other.joinSemantic) return false

        return true
    }

    /**
     * Starts from Node's hash and folds in nodes, then joinSemantic, with the multiplier 31. These
     * match the fields equals compares, so equal flows hash equally.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + nodes.hashCode()
        result = 31 * result + joinSemantic.hashCode()
        return result
    }
}
