/*
 * Holds one page of events and the token for the next page.
 */
package com.tallevo.network.model

class EventsWrapper(
    var endStr: String? = null,
    var events: List<Event>? = listOf()
) {
    private companion object
}
