/*
 * Groups child list nodes under an optional title with a mutable time step that starts at 0.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.chad.library.adapter.base.entity.node.BaseNode

@StabilityInferred(parameters = 0)
class StoryNode(dataTitle: String?) : ToggleBase() {

    private val title: String? = dataTitle
    private var timeStep: Long = 0
    /**
     * childNode returns this same list, so nodes added through addNode appear there without
     * copying.
     */
    private val nodes: MutableList<BaseNode> = ArrayList()

    override val childNode: MutableList<BaseNode>
        get() = nodes

    fun addNode(storyNodes: BaseNode) {
        nodes.add(storyNodes)
    }

    fun getTimeStep(): Long {
        return timeStep
    }

    fun setTimeStep(timeStep: Long) {
        this.timeStep = timeStep
    }

    fun getTitle(): String? {
        return title
    }
}
