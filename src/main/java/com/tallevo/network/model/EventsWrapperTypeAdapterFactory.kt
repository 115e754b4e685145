/*
 * Supplies a Gson adapter that reads EventsWrapper from a JSON object. It takes nextPage as the
 * paging token and decodes each element of the events array with StoryOrEventTypeAdapter. The
 * factory returns null for every other type, so Gson moves on to its other factories. Writing
 * produces no output.
 */
package com.tallevo.network.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Only reading has been defined; writing is a no-op
 */
class EventsWrapperTypeAdapterFactory: TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType == EventsWrapper::class.java) {
            // A new StoryOrEventTypeAdapter is built each time Gson asks for this type.
            return EventsWrapperTypeAdapter(StoryOrEventTypeAdapter()) as TypeAdapter<T>
        }
        return null
    }

    class EventsWrapperTypeAdapter(private val storyOrEventTypeAdapter: StoryOrEventTypeAdapter) :
            TypeAdapter<EventsWrapper>() {
        override fun write(out: JsonWriter, value: EventsWrapper) {
            // Intentional No-Op
        }

        override fun read(jsonReader: JsonReader): EventsWrapper {
            var endStr: String? = null
            // Stays null when the JSON has no events key, even though the EventsWrapper
            // constructor defaults to an empty list.
            var events: List<Event>? = null

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                when (jsonReader.nextName()) {
                    "nextPage" -> endStr = jsonReader.nextString()
                    "events" -> {
                        jsonReader.beginArray()
                        // An empty array yields an immutable empty list, and a non-empty array
                        // yields a mutable list.
                        events = when (jsonReader.hasNext()) {
                            true -> mutableListOf<Event>().apply {
                                while (jsonReader.hasNext()) {
                                    add(storyOrEventTypeAdapter.read(jsonReader) as Event)
                                }
                            }
                            false -> listOf()
                        }
                        jsonReader.endArray()
                    }
                    else -> {
                        // Unknown keys are skipped, so extra fields in the response do not break
                        // parsing.
                        jsonReader.skipValue()
                    }
                }
            }
            jsonReader.endObject()
            return EventsWrapper(endStr, events)
        }
    }
}
