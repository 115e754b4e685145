/*
 * Holds one timed setup step (an event name, an outcome and a duration in seconds) and converts it
 * to and from JSON through the nested adapter that the @JsonAdapter annotation binds to the class.
 * The adapter maps the field event to the JSON name "step" and splitInSeconds to "split", while
 * outcome keeps its name. Reading expects a complete JSON object, but writing emits bare
 * name/value pairs, so a caller must already have an object open on the writer.
 */
package com.bradalia.luna.model.setupMetrics;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(EventDetail.EventDetailTypeAdapter.class)
public class EventDetail {

    @SetupConstants.MetricEvent
    private String event;

    @SetupConstants.MetricResult
    private String outcome;

    /**
     * Whole seconds; the adapter reads and writes it as a JSON number under "split".
     */
    private long splitInSeconds;

    /**
     * Used by the adapter, which fills the fields one at a time as names arrive.
     */
    public EventDetail() {
    }

    public EventDetail(@SetupConstants.MetricEvent String event, @SetupConstants.MetricResult String outcome, long splitInSeconds) {
        this.event = event;
        this.outcome = outcome;
        this.splitInSeconds = splitInSeconds;
    }

    public String getEvent() {
        return event;
    }

    public static class EventDetailTypeAdapter extends TypeAdapter<EventDetail> {

        @Override
        public EventDetail read(JsonReader jsonReader) throws IOException {
            EventDetail eventDetail = new EventDetail();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "step":
                        eventDetail.event = jsonReader.nextString();
                        break;

                    case "outcome":
                        eventDetail.outcome = jsonReader.nextString();
                        break;

                    case "split":
                        eventDetail.splitInSeconds = jsonReader.nextLong();
                        break;

                    // Unknown names are skipped, so extra input fields do not stop parsing; names
                    // that never appear leave their field null or zero.
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return eventDetail;
        }

        // Writes the fields into the enclosing JSON object; no object of its own is opened.
        @Override
        public void write(JsonWriter jsonWriter, EventDetail eventDetail) throws IOException {
            jsonWriter.name("step").value(eventDetail.event);
            jsonWriter.name("outcome").value(eventDetail.outcome);
            jsonWriter.name("split").value(eventDetail.splitInSeconds);
        }
    }
}
