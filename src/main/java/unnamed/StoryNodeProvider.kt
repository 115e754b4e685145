package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.appsflyer.R
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView
import com.tallevo.network.model.Event
import com.tallevo.network.model.EventUser
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.DateTime

class StoryNodeProvider : NodeAdapterProvider() {
    override val layoutId: Int
        get() = R.layout.story_node_item_layout

    /**
     * The layout resource doubles as the view type, so each provider layout gets its own type.
     */
    override val itemViewType: Int
        get() = R.layout.story_node_item_layout

    override fun convert(helper: BaseViewHolder, data: Message2) {
        // This cast throws if any other kind of Message2 is routed to this provider.
        val storyNode = data as StoryNode
        val labelIconView = helper.a<LabelIconView>(R.id.imageView)
        val storyData = storyNode.getStoryData()
        val labelView = labelIconView.getLabelView()
        // The label is hidden on every bind, because a recycled view may still be showing it.
        if (labelView != null) {
            labelView.setVisibility(View.GONE)
        }
        // An empty icon falls back to the user's thumbnail. With no user, the empty icon is passed
        // on unchanged.
        if (TextUtils.isEmpty(storyData.icon) && storyData.user != null) {
            val user: EventUser = storyData.user!!
            labelIconView.loadMainImage(user.thumbnail)
        } else {
            labelIconView.loadMainImage(storyData.icon)
        }
        helper.itemView.setTag(R.id.tag_story_data_title, storyNode.getDataTitle())
        // The title and timestamp come from this second cast to Event.StoryData.
        val data2 = storyNode.getStoryData() as Event.StoryData
        helper.d(R.id.text, data2.prettyTitle).d(R.id.time, DateTimeUtils.formatTime(context, DateTime(data2.timestamp)))
        // Each branch sets the arrow, content and details, because a recycled view may hold the
        // other state.
        if (storyNode.isExpanded()) {
            helper.a<ImageView>(R.id.arrow).rotation = 90.0f
            helper.a<View>(R.id.content).visibility = View.GONE
            helper.a<View>(R.id.contentDetails).visibility = View.VISIBLE
        } else {
            helper.a<ImageView>(R.id.arrow).rotation = 0.0f
            helper.a<View>(R.id.content).visibility = View.VISIBLE
            helper.a<View>(R.id.contentDetails).visibility = View.GONE
        }
    }

    override fun onItemChildClick(helper: BaseViewHolder, view: View, data: Message2, position: Int) {
        val adapter = getAdapter()
        // The click is ignored when there is no adapter.
        adapter?.d0(position)
    }
}
