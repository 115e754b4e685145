package unnamed

/**
 * Represents a sequential flow of nodes where each node executes one after another.
 *
 * @property nodes The list of nodes to execute sequentially.
 */
class SequentialFlow : Node {
    val nodes: List<Node>

    constructor(nodes: List<Node>) : super() {
        this.nodes = nodes
    }

    constructor(nodes: List<Node>, nodeId: String) : super(nodeId) {
        this.nodes = nodes
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SequentialFlow) return false
        // Base equality is checked first, so equal node lists alone are not enough.
        if (!super.equals(other)) return false

        // List equality compares nodes by position, so order matters.
        if (nodes != other.nodes) return false

        return true
    }

    /**
     * Returns the hash code of this object.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        // Uses the same fields as equals, so equal flows get equal hashes.
        result = 31 * result + nodes.hashCode()
        return result
    }

    /**
     * Returns a string representation of the object.
     */
    override fun toString() =
        nodes.buildNodeString(node = this, 30.toByte(), prefix = "SequentialFlow(nodes=")
}
