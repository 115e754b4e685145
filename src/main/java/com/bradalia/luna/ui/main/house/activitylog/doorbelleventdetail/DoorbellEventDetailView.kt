/*
 * Declares what a doorbell event detail screen must offer to the code that drives it. That code
 * can load media by URL, set sizes and texts, toggle loading and footer visibility, clear content,
 * and render event, thumbnail and DVR state.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.content.Context
import com.bradalia.luna.model.doorbell.Doorbell
import unnamed.BaseView
import unnamed.DvrVideoEvent
import unnamed.ScanController

interface DoorbellEventDetailView : BaseView<ScanController> {
    fun loadVideo(url: String)
    fun loadImage(url: String)
    fun setVideoSize(width: Float, height: Float)
    fun setDescription(text: String)
    fun setLoadingVisible(isVisible: Boolean)
    fun setSubtitle(text: String)
    fun showDoorbellEvent(doorbellEvent: DoorbellEventDetail)
    fun setHeaderText(doorbellName: String)
    fun setFooterVisible(showIt: Boolean)
    fun clearContent()
    val viewContext: Context
    /**
     * Either URL may be null, so implementations must handle a missing icon or video URL.
     */
    fun showThumbnails(doorbellEventBitIconUrl: String?, dvrVideoEventUrl: String?)
    fun showDvrVideo(url: String?)
    /**
     * Only the display state may be null; the DVR event and the doorbell are always supplied.
     */
    fun showEventState(
        displayState: DoorbellEventDetailFragment.DisplayState?,
        dvrVideoEvent: DvrVideoEvent,
        doorbell: Doorbell
    )
}
