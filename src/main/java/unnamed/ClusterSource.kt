package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Exposes a single BaseNode through getSource.
 */
interface ClusterSource {
    fun getSource(): BaseNode
}
