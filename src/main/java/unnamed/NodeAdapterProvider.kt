/*
 * ExpandNode item provider whose asNodeAdapter returns its adapter as a BaseNodeAdapter, or null
 * when it is another type.
 */
package unnamed

import com.chad.library.adapter.base.BaseNodeAdapter

abstract class NodeAdapterProvider : ItemProvider<ExpandNode>() {

  /**
   * Get the BaseNodeAdapter
   * @return BaseNodeAdapter
   */
  fun asNodeAdapter(): BaseNodeAdapter? {
    return adapter as? BaseNodeAdapter
  }
}
