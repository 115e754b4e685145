/*
 * Sets up the node-based adapter for the activity feed, with layout resources chosen by feed
 * version. The constructor argument fixes the event and footer layout IDs once. The init block
 * then registers the item providers. getItemType maps each node to one of those layout IDs, so the
 * same number works as both the item type and the layout.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.chad.library.adapter.base.entity.node.BaseNode
import com.tallevo.network.model.Event
import com.chad.library.adapter.base.BaseNodeAdapter
import unnamed.ActivityFeedItemProvider
import unnamed.AdapterModule
import unnamed.CameraEventNodeProvider
import unnamed.DataNode
import unnamed.FeedVersionResolver
import unnamed.FooterNodeProvider
import unnamed.StoryNode
import unnamed.StoryNode2
import unnamed.StoryNodeProvider

@StabilityInferred(parameters = 0)
class ActivityFeedAdapter(
    activityFeedVersion: FeedVersionResolver.FeedVersion
) : BaseNodeAdapter(),
    AdapterModule {

    /**
     * A StoryNode2 whose storyData is an Event.StoryData uses item_akita_log, and any other
     * StoryNode2 uses item_story_layout. A node outside the three checked classes gets -1.
     */
    @VisibleForTesting
    public override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (val node = data[position]) {
            is StoryNode -> eventLayoutId
            is StoryNode2 -> if (node.storyData is Event.StoryData) {
                R.layout.item_akita_log
            } else {
                R.layout.item_story_layout
            }
            is DataNode -> footerLayoutId
            else -> -1
        }
    }

    /**
     * Only V4 gets the new event layout; every other version, including unknown ones, falls back
     * to item_akita_event.
     */
    private val eventLayoutId = when (activityFeedVersion) {
        FeedVersionResolver.FeedVersion.V4 ->
            R.layout.item_akita_event_new

        else ->
            R.layout.item_akita_event
    }

    private val footerLayoutId = when (activityFeedVersion) {
        FeedVersionResolver.FeedVersion.V4 ->
            R.layout.item_feed_footer_new

        else -> R.layout.item_feed_footer
    }

    /**
     * Runs after eventLayoutId and footerLayoutId are set, because Kotlin runs property
     * initializers and init blocks in declaration order; two of the providers also take
     * activityFeedVersion.
     */
    init {
        Z(ActivityFeedItemProvider(activityFeedVersion))
        Z(StoryNodeProvider())
        U(FooterNodeProvider())
        Z(CameraEventNodeProvider(activityFeedVersion))
    }
}
