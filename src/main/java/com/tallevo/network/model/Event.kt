/*
 * Models timeline entries as a sealed hierarchy. EventData holds a single device event and
 * StoryData groups events under one story, and both share the mutable common fields such as id,
 * user and title. getPrettyTitle renders the title's HTML markup into a Spanned for display.
 */
package com.tallevo.network.model

import android.text.Spanned
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat

sealed class Event {
    companion object {

    }

    var eventType: String? = null

    var storyID: String? = null
    var timestamp: Long? = null
    var id: String? = null
    var user: EventUser? = null
    var title: String? = null
    var icon: String? = null

    /**
     * A null title gives null rather than an empty Spanned.
     */
    fun getPrettyTitle(): Spanned? {
        title?.let {
            return HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        return null
    }

    data class EventData(
        var action: String?,
        val deviceID: String?,
        val deviceType: String?,
        val attachment: String?,
        val attachmentWidth: Int?,
        val attachmentHeight: Int?,
        val eventDoorbell: EventDoorbell?,
        val nest: Nest?
    ) : Event()

    /**
     * A collection of events for a given story
     */
    @Keep
    data class StoryData(var events: List<Event>) : Event()
}
