/*
 * Expandable story entry that holds an Event and an ordered list of child nodes; markEdges
 * highlights the first child and pins the last.
 */
package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.tallevo.network.model.Event

class StoryNode2(val storyData: Event, var dataTitle: String?) : ToggleBase() {

    init {
        setEnabled(true)
    }

    private val nodes = mutableListOf<BaseNode>()

    override val childNode: MutableList<BaseNode>
        get() = nodes

    fun addNode(eventNode : BaseNode) {
        nodes.add(eventNode)
    }

    fun markEdges() {
        if (nodes.isEmpty()) {
            return
        }

        // The first and last children must be DataNode, or these casts throw. A single child gets
        // both flags.
        val first : DataNode = nodes[0] as DataNode
        first.setHighlighted(true)

        val last = nodes[nodes.size - 1] as DataNode
        last.setPinned(true)
    }
}
