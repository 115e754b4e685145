/*
 * Binds one story node to an expandable list row. The row shows an icon, a title and a formatted
 * time. The node's expansion state decides whether the summary view or the detail view is visible.
 * Clicking a child view asks the adapter to toggle that row, and convert reads isExpanded again
 * when the row is bound.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.tallevo.network.model.Event
import com.tallevo.network.model.EventUser
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.DateTime

class StoryNodeProvider : BaseNodeProvider() {
    override val layoutId: Int
        get() = R.layout.story_node_item_layout

    /**
     * The layout id also serves as the view type, so each layout is tied to this provider.
     */
    override val itemViewType: Int
        get() = R.layout.story_node_item_layout

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // This cast throws if any other kind of BaseNode is routed to this provider.
        val storyNode = data as StoryNode2
        val labelIconView = helper.getView<LabelIconView>(R.id.imageView)
        val storyData = storyNode.storyData
        val labelView = labelIconView.labelView
        // The label view may be absent; when it is present it is always hidden.
        if (labelView != null) {
            labelView.setVisibility(View.GONE)
        }
        // Uses the user's thumbnail only when the icon is null or empty and a user exists;
        // otherwise it loads the icon, even an empty one.
        if (TextUtils.isEmpty(storyData.icon) && storyData.user != null) {
            val user: EventUser = storyData.user!!
            labelIconView.loadMainImage(user.thumbnail)
        } else {
            labelIconView.loadMainImage(storyData.icon)
        }
        helper.itemView.setTag(R.id.tag_story_data_title, storyNode.dataTitle)
        // This second cast throws if storyData is not an Event.StoryData.
        val data2 = storyNode.storyData as Event.StoryData
        helper.setText(R.id.text, data2.getPrettyTitle()).setText(R.id.time, DateTimeUtils.formatTime(context, DateTime(data2.timestamp)))
        // Expanded rows turn the arrow 90 degrees and show the details in place of the summary;
        // collapsed rows undo both.
        if (storyNode.isExpanded) {
            helper.getView<ImageView>(R.id.arrow).rotation = 90.0f
            helper.getView<View>(R.id.content).visibility = View.GONE
            helper.getView<View>(R.id.contentDetails).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.arrow).rotation = 0.0f
            helper.getView<View>(R.id.content).visibility = View.VISIBLE
            helper.getView<View>(R.id.contentDetails).visibility = View.GONE
        }
    }

    /**
     * Ignores the clicked view and data and toggles the row at position; nothing happens when no
     * adapter is attached.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val adapter = getAdapter()
        adapter?.expandOrCollapse(position)
    }
}
