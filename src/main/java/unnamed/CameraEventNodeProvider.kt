/*
 * Binds camera-event rows in a node-based list adapter, choosing layout and view setup by feed
 * version. convert casts the node to DataNode and hides the row when there is no event data.
 * Otherwise it fills the title, time, attachment image and icon. V4 rows draw a user thumbnail
 * into a BadgeView through BadgeViewTarget, while other versions use a LabelIconView. Tapping the
 * attachment image goes through openEventDetail, which uses a feature flag to pick the playback or
 * detail screen.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackActivity
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity
import com.bradalia.luna.ui.widgets.BadgeView
import com.bradalia.luna.ui.widgets.BadgeView.BadgeVisibility.INVISIBLE
import com.bradalia.luna.ui.widgets.BadgeView.BadgeVisibility.VISIBLE
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.entity.node.BaseNode
import com.tallevo.network.model.Event
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.joda.time.DateTime

import unnamed.FeedVersionResolver.FeedVersion
import unnamed.FeedVersionResolver.FeedVersion.V4

@StabilityInferred(parameters = 0)
class CameraEventNodeProvider(
    private val version: FeedVersion
) : NodeAdapterProvider() {

    companion object {
        private val LOGGER = LoggerProvider.l(CameraEventNodeProvider::class.java.simpleName)

        /**
         * Events without an id are ignored. Otherwise a CameraEventDetail is built from the data
         * and the video playback screen starts when the Eagle flag is on, else the detail screen
         * starts. The two createIntent calls take context and detail in opposite order.
         */
        fun openEventDetail(data: Event.EventData, provider: CameraEventNodeProvider, view: View) {
            if (data.id != null) {
                if (AppFeaturesModel.isEagleEnabled) {
                    provider.context.startActivity(
                            CameraVideoPlaybackActivity.createIntent(
                                    CameraEventDetail.fromEventData(data),
                                    provider.context
                            )
                    )
                } else {
                    provider.context.startActivity(
                            CameraEventDetailActivity.createIntent(
                                    provider.context,
                                    CameraEventDetail.fromEventData(data)
                            )
                    )
                }
            }
        }
    }

    /**
     * V4 feeds use the freeze-frame layout and every other version uses the plain camera-event
     * layout; layoutId returns the same id, so the layout also serves as the item type.
     */
    override val itemType: Int
        get() = if (version == V4) {
            R.layout.item_alf_camera_event_freezeframe
        } else {
            R.layout.item_alf_camera_event
        }

    override val layoutId: Int
        get() = itemType

    override fun convert(helper: BaseViewHolder, data: BaseNode?) {
        // A null node is allowed and leaves d null, which hides the row below; a node of any other
        // type fails this cast with ClassCastException.
        val d = data as DataNode?

        helper.itemView.setTag(R.id.log_entry_key, d?.dataTitle)
        // GONE rather than INVISIBLE, so an empty row takes no space in the list.
        helper.itemView.visibility = if (d?.eventData == null) View.GONE else View.VISIBLE

        // The title comes from prettyTitle, and the subtitle is the event timestamp formatted as a
        // time of day.
        d?.eventData?.let { eventData ->
            helper
                    .d(R.id.txt_title, eventData.prettyTitle)
                    .d(R.id.txt_sub_title, DateTimeUtils.formatTime(context, DateTime(eventData.timestamp)))

            // V4 sets divider, marked text and star button from fixed values and the node's
            // checked flag; other versions derive them from highlighted and pinned.
            when (version) {
                V4 -> helper
                        .c(R.id.text_divider, true)
                        .c(R.id.txt_marked, !d.checked)
                        .c(R.id.star_btn, true)
                else -> helper
                        .c(R.id.text_divider, !d.highlighted)
                        .c(R.id.txt_marked, d.pinned)
                        .e(R.id.star_btn, d.pinned)

            }

            // Both calls get true when the attachment is null or an empty string, as
            // TextUtils.isEmpty treats both alike.
            helper
                    .c(R.id.img_camera_event, TextUtils.isEmpty(eventData.attachment))
                    .c(R.id.record_camera_event, TextUtils.isEmpty(eventData.attachment))

            eventData.attachment?.let { attachmentUrl ->
                helper.e(R.id.img_camera_event, true)
                val eventImage = helper.a(R.id.img_camera_event) as ImageView

                // Only outside V4 is the image resized to the attachment's stated width and
                // height, and only when both are known; V4 keeps the layout's own size.
                if (version != V4 && eventData.attachmentWidth != null && eventData.attachmentHeight != null) {
                    val params = eventImage.layoutParams
                    params.height = eventData.attachmentHeight!!
                    params.width = eventData.attachmentWidth!!
                }

                Glide.with(context)
                        .y(attachmentUrl)
                        .F0(eventImage)

                // The click passes this provider so openEventDetail can start activities from its
                // context.
                eventImage.setOnClickListener { openEventDetail(eventData, this, it) }
            }

            when (version) {
                V4 -> {
                    // For example, a user whose id equals "unknown-userid" in any letter case and
                    // whose thumbnail is blank takes the else branch: only the icon loads and its
                    // badge is made invisible. A missing user is handled the same way.
                    val thumbView = helper.a(R.id.thumbnail) as BadgeView
                    val activityIcon = helper.a(R.id.ic_notification) as ImageView

                    // Load event icon
                    eventData.user?.let { user ->
                        if (!user.userID.equals("Unknown-UserID", true) || !user.thumbnail.isNullOrBlank()) {
                            loadIcon(activityIcon, eventData.icon)
                            loadThumbnail(thumbView, user.thumbnail)
                            thumbView.setChildBadgeVisibility(activityIcon, VISIBLE)
                        } else {
                            loadIcon(activityIcon, eventData.icon)
                            thumbView.setChildBadgeVisibility(activityIcon, INVISIBLE)
                        }
                    } ?: run {
                        loadIcon(activityIcon, eventData.icon)
                        thumbView.setChildBadgeVisibility(activityIcon, INVISIBLE)
                    }
                }

                else -> {
                    // Versions other than V4 show the event icon in a LabelIconView and hide its
                    // label.
                    val noTextAsset = helper.a(R.id.labelview) as LabelIconView
                    noTextAsset.loadMainImage(eventData.icon)
                    noTextAsset.labelView?.visibility = View.INVISIBLE
                }
            }

            // The content descriptions are derived from the action; for example, action "motion"
            // yields "motion" for the row, "motion_icon" for the icon and "motion_video" for the
            // image.
            val iconView = helper.a(R.id.ic_notification) as View
            val attachmentView = helper.a(R.id.img_camera_event) as View

            helper.itemView.contentDescription = eventData.action.toString()
            iconView.contentDescription = eventData.action + "_icon"
            attachmentView.contentDescription = eventData.action + "_video"
        }
    }

    /**
     * Uses the same door-car placeholder drawable and circle crop as loadThumbnail, but loads
     * straight into an ImageView.
     */
    private fun loadIcon(imgView: ImageView, url: String?) {
        val options = RequestOptions()
                .j(R.drawable.placeholder_doorcar)
                .Z(R.drawable.placeholder_doorcar)
                .m0(CircleCropTransformation())

        Glide.with(context)
                .y(url)
                .a(options)
                .F0(imgView)
    }

    /**
     * The result goes to a BadgeViewTarget instead of the view itself, since the image must become
     * a badge drawable; the target's type parameter makes Glide deliver a Bitmap.
     */
    private fun loadThumbnail(imgView: BadgeView, url: String?) {
        LOGGER.b("Loading: $url --> $imgView")

        val options = RequestOptions()
                .j(R.drawable.placeholder_doorcar)
                .Z(R.drawable.placeholder_doorcar)
                .m0(CircleCropTransformation())

        Glide.with(context)
                .l()
                .O0(url)
                .a(options)
                .C0(BadgeViewTarget(imgView))
    }

    /**
     * Every callback replaces the badge on the BadgeView's first child: the error drawable on
     * failure, the placeholder on clear and the loaded bitmap on success.
     */
    class BadgeViewTarget(badgeView: BadgeView) : CustomTargetImage<BadgeView, Bitmap>(badgeView) {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            LOGGER.f("Failed to load drawable")
            view.setChildBadge(view.getChildAt(0), errorDrawable)
        }

        /**
         * The badge is switched to the placeholder here, so the cleared bitmap is no longer drawn.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            LOGGER.b("onResourceCleared($placeholder)")
            view.setChildBadge(view.getChildAt(0), placeholder)
        }

        override fun onResourceReady(resource: Bitmap, transition: GlideTransition<in Bitmap>?) {
            LOGGER.b("Setting bitmap image to badge")

            // Passing the view's resources gives the drawable the screen density, so the bitmap
            // scales to match the display.
            val drawable = BitmapDrawable(view.context.resources, resource)
            view.setChildBadge(view.getChildAt(0), drawable)
        }
    }
}
