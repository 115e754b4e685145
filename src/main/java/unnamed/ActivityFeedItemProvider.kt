/*
 * Shows a story node's title in a feed row whose layout depends on the feed version, and hands row
 * clicks to the adapter by position.
 */
package unnamed

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ActivityFeedItemProvider(
    val mActivityFeedVersion: FeedVersionResolver.FeedVersion
) : NodeAdapterProvider() {
    /**
     * V4 selects the v4 layout and every other version gets the v3 one; the same id also serves as
     * the view type.
     */
    override val itemViewType: Int
        get() = if (mActivityFeedVersion == FeedVersionResolver.FeedVersion.V4) {
            R.layout.item_feed_normal_v4
        } else {
            R.layout.item_feed_normal_v3
        }

    override val layoutId: Int
        get() = itemViewType

    override fun convert(helper: BaseViewHolder, data: BaseNode?) {
        // Null data passes this cast and leaves the tag and the text null, but a non-null node of
        // another type makes the cast throw.
        val node = data as StoryNode?
        helper.itemView.setTag(R.id.rainbow, node?.title)
        helper.setText(R.id.feed_item_title, node?.title)
    }

    override fun onItemClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        // Nothing happens when no adapter is attached.
        adapter?.d0(position)
    }
}
