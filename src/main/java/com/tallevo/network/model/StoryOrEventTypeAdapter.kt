/*
 * Parses one JSON object into either a story Event holding nested events or a plain event Event,
 * chosen by the eventType field. read first collects every known key into locals and only then
 * builds the subtype. The private extension readers handle the nested user, doorbell and nest
 * objects. readStoryEvents calls read again for each array element, so parsing recurses through
 * nested stories. Unknown keys are skipped at every level.
 */
package com.tallevo.network.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads either a story (with nested events) or a single event from JSON.
 * Writing is not supported.
 */
class StoryOrEventTypeAdapter : TypeAdapter<Event>() {
    override fun write(out: JsonWriter?, value: Event?) {}

    /**
     * Consumes exactly one object, starting at its BEGIN_OBJECT token. Keys may come in any order,
     * and a key seen twice keeps its last value.
     */
    override fun read(jsonReader: JsonReader): Event = with(jsonReader) {
        beginObject()
        var id: String? = null
        var eventType: String? = null
        var timestamp: Long? = null
        var storyId: String? = null
        var title: String? = null
        var icon: String? = null
        var user: EventUser? = null

        // Set only by the "events" key, and used only when the object turns out to be a story.
        var events: List<Event>? = null

        // Event Data
        var action: String? = null
        var deviceId: String? = null
        var deviceType: String? = null
        var attachment: String? = null
        var attachmentWidth: Int? = null
        var attachmentHeight: Int? = null
        var doorbell: EventDoorbell? = null
        var nest: Nest? = null

        while (hasNext()) {
            // A JSON null under any handled key makes the typed next* call throw, since none of
            // them accepts a null token.
            when (nextName()) {
                "id" -> id = nextString()
                "eventType" -> eventType = nextString()
                "timestamp" -> timestamp = nextLong()
                "storyID" -> storyId = nextString()
                "title" -> title = nextString()
                "icon" -> icon = nextString()
                "user" -> user = readUser()
                "events" -> events = readStoryEvents()

                "action" -> action = nextString()
                "deviceID" -> deviceId = nextString()
                "deviceType" -> deviceType = nextString()
                "attachment" -> attachment = nextString()
                "attachmentWidth" -> attachmentWidth = nextInt()
                "attachmentHeight" -> attachmentHeight = nextInt()
                "doorbell" -> doorbell = readDoorbell()
                "nest" -> nest = readNest()

                else -> skipValue()
            }
        }
        // Closing the object here leaves the reader just past it, which readStoryEvents relies on
        // before reading the next element.
        endObject()

        // This is an exact, case-sensitive match. A missing eventType or any other value yields
        // EventData. For example, {"eventType":"story"} with no events key gives StoryData with an
        // empty list, and any event-only keys such as action are parsed and then discarded.
        if (eventType == "story") {
            Event.StoryData(events ?: arrayListOf()).also { event ->
                event.id = id
                event.eventType = eventType
                event.timestamp = timestamp
                event.storyID = storyId
                event.title = title
                event.icon = icon
                event.user = user
            }
        } else {
            // Story-only data such as events is parsed but dropped on this branch.
            Event.EventData(action, deviceId, deviceType, attachment, attachmentWidth, attachmentHeight, doorbell, nest).also { event ->
                event.id = id
                event.eventType = eventType
                event.timestamp = timestamp
                event.storyID = storyId
                event.title = title
                event.icon = icon
                event.user = user
            }
        }
    }

    private fun JsonReader.readStoryEvents(): List<Event> {
        beginArray()
        // An empty array yields emptyList instead of a new ArrayList.
        val events = if (hasNext()) {
            ArrayList<Event>().apply {
                while (hasNext()) {
                    // Each element goes through read, so every element must be a JSON object, and
                    // stories can nest to any depth.
                    add(read(this@readStoryEvents))
                }
            }
        } else {
            emptyList<Event>()
        }
        endArray()
        return events
    }

    private fun JsonReader.readNest(): Nest {
        beginObject()
        var startTime: String? = null
        var endTime: String? = null
        var appUrl: String? = null
        // Starts empty and stays empty when activityZones is absent, so Nest never receives a null
        // zone list.
        val zones = ArrayList<String>()
        var deviceName: String? = null
        var animatedUrl: String? = null
        var imageUrl: String? = null

        while (hasNext()) {
            when (nextName()) {
                "startTime" -> startTime = nextString()
                "endTime" -> endTime = nextString()
                "appURL" -> appUrl = nextString()
                "deviceName" -> deviceName = nextString()
                "animatedURL" -> animatedUrl = nextString()
                "imageURL" -> imageUrl = nextString()
                "activityZones" -> {
                    // Zones are appended in array order. A repeated activityZones key adds to the
                    // same list instead of replacing it.
                    beginArray()
                    while (hasNext()) {
                        zones.add(nextString())
                    }
                    endArray()
                }

                else -> skipValue()
            }
        }

        endObject()

        // The constructor order differs from the key order: deviceName, zones, animatedUrl,
        // imageUrl, startTime, endTime, appUrl.
        return Nest(deviceName, zones, animatedUrl, imageUrl, startTime, endTime, appUrl)
    }

    private fun JsonReader.readDoorbell(): EventDoorbell {
        beginObject()
        // Stays null when videoAvailable is absent, so EventDoorbell can tell "unknown" apart from
        // false.
        var available: Boolean? = null
        var dvrId: String? = null
        var uploadProgress: String? = null

        while (hasNext()) {
            when (nextName()) {
                "videoAvailable" -> available = nextBoolean()
                "dvrID" -> dvrId = nextString()
                "videoUploadProgress" -> uploadProgress = nextString()
                else -> skipValue()
            }
        }

        endObject()
        // The argument order is dvrId, uploadProgress, then available, not the order in which the
        // keys are declared above.
        return EventDoorbell(dvrId, uploadProgress, available)
    }

    private fun JsonReader.readUser(): EventUser {
        beginObject()
        var firstName: String? = null
        var lastName: String? = null
        var thumbnail: String? = null
        var userId: String? = null

        while (hasNext()) {
            // Keys are case-sensitive, so a lowercase "firstName" or "userID" falls through to
            // skipValue.
            when (nextName()) {
                "FirstName" -> firstName = nextString()
                "LastName" -> lastName = nextString()
                "thumbnail" -> thumbnail = nextString()
                "UserID" -> userId = nextString()

                else -> skipValue()
            }
        }

        endObject()
        // userId comes first in the constructor, even though it is declared last above.
        return EventUser(userId, firstName, lastName, thumbnail)
    }
}
