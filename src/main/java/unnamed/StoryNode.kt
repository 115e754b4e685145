package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class StoryNode(dataTitle: String?) : ToggleBase() {

    private val title: String? = dataTitle
    /**
     * Stays 0 until setTimeStep is called.
     */
    private var timeStep: Long = 0
    private val nodes: MutableList<Message2> = ArrayList()

    /**
     * Returns the live backing list, so nodes added later through addNode show up in it.
     */
    override val childNode: MutableList<Message2>
        get() = nodes

    fun addNode(storyNodes: Message2) {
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
