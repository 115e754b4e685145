/*
 * Holds one event's data and title as a childless node for a BaseNode-based tree adapter, with
 * pinned, highlighted and checked flags that callers set and read back; each flag starts false and
 * changes only through its own setter.
 */
package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.tallevo.network.model.Event

/**
 * Event Data Node
 */
class DataNode(private val eventData: Event.EventData?, private val dataTitle: String?) : BaseNode() {
    private var pinned = false
    private var highlighted = false
    private var checked = false

    /**
     * Returning null gives this node no children, so it is always a leaf.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

    fun getDataTitle(): String? {
        return dataTitle
    }

    fun getEventData(): Event.EventData? {
        return eventData
    }

    fun getChecked(): Boolean {
        return checked
    }

    fun getHighlighted(): Boolean {
        return highlighted
    }

    fun getPinned(): Boolean {
        return pinned
    }

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    fun setPinned(pinned: Boolean) {
        this.pinned = pinned
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
