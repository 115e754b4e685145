package unnamed

import com.chad.library.adapter.base.entity.node.BaseExpandNode

/** A feed node that the node adapter expands or collapses (its story rows: StoryNodeProvider). */
abstract class ToggleBase : BaseExpandNode() {

    /**
     * Items start enabled until setEnabled(false) is called.
     */
    private var enabled: Boolean = true

    /**
     * Whether this item is enabled.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
