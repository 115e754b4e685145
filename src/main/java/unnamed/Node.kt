/*
 * Base class whose equality and hash depend only on nodeId, whatever the subclass type.
 */
package unnamed

abstract class Node(val nodeId: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Node) return false

        // Two nodes whose ids are both null compare equal.
        if (nodeId != other.nodeId) return false

        return true
    }

    override fun hashCode(): Int {
        return nodeId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Node(nodeId=$nodeId)"
    }
}
