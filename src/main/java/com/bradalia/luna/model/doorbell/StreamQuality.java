package com.bradalia.luna.model.doorbell;

import androidx.annotation.NonNull;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(StreamQuality.StreamQualityTypeAdapter.class)
public enum StreamQuality {
    /**
     * Each constant holds its landscape width x height string, which is what gets written to JSON.
     */
    _480p("640x480"),
    _576p("720x576"),
    _720p("960x720"),
    _960p("1280x960"),
    _1440p("1920x1440");

    private final String resolution;

    StreamQuality(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Returns a resolution string representation of the given {@link StreamQuality} object.
     *
     * @param quality the {@link StreamQuality} object to convert to a resolution string
     * @return resolution string
     */
    public static String resolutionOf(StreamQuality quality) {
        return quality.resolution;
    }

    /**
     * Determines the {@link StreamQuality} based on the resolution.
     *
     * @param resolution the resolution string
     * @return stream quality from resolution or default {@link StreamQuality#_480p}
     */
    public static StreamQuality fromResolution(String resolution) {
        // The 720, 960 and 1440 sizes match either orientation, e.g. "720x960" gives _720p. 576
        // matches only "720x576". Null and anything unrecognised, including "640x480", give _480p.
        if (null == resolution) {
            return _480p;
        } else {
            switch (resolution) {
                case "720x576":
                    return _576p;
                case "960x720":
                case "720x960":
                    return _720p;
                case "960x1280":
                case "1280x960":
                    return _960p;
                case "1440x1920":
                case "1920x1440":
                    return _1440p;
                default:
                    return _480p;
            }
        }
    }

    @NonNull
    public String getResolution() {
        return resolution;
    }

    /**
     * Reads and writes a bare string, so a round trip always produces the landscape form.
     */
    public static class StreamQualityTypeAdapter extends TypeAdapter<StreamQuality> {
        @Override
        public StreamQuality read(JsonReader in) throws IOException {
            return fromResolution(in.nextString());
        }

        @Override
        public void write(JsonWriter out, StreamQuality value) throws IOException {
            out.value(StreamQuality.resolutionOf(value));
        }
    }
}
