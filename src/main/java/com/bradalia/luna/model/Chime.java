/*
 * Models a chime device linked to a doorbell and defines how Gson reads and writes it. The
 * @JsonAdapter annotation routes Gson through ChimeTypeAdapter. That adapter fills a Chime made by
 * the no-argument constructor, going through the static setters because the fields are private. A
 * chime can also be built from ChimeData, the only constructor shown that sets doorbellID;
 * setDoorbellID is the other way to set it.
 */
package com.bradalia.luna.model;

import androidx.annotation.NonNull;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.intermediary.ChimeData;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import unnamed.HtmlUtil;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(Chime.ChimeTypeAdapter .class)
public class Chime extends AugDevice {
    public static final String CHIME_EXTRA = "chime::id";

    @NonNull private String chimeID;
    @NonNull private String name;
    @NonNull private String serialNumber;
    @NonNull private String doorbellID;
    @NonNull private ChimeType chimeType;

    public enum ChimeType {
        NIX_1;
        /**
         * Only type code 1 maps to NIX_1; any other code, such as 2, throws
         * IllegalArgumentException, which leaves ChimeTypeAdapter.read and stops parsing of the
         * whole chime.
         */
        public static ChimeType fromTypeInt(int type) {
            switch (type) {
                case 1:
                    return NIX_1;
                default:
                    throw new IllegalArgumentException("Unknown chime type string");
            }
        }
    }

    /**
     * These static accessors act directly on the given chime's private fields and are what the
     * adapter below uses to read and fill them.
     */
    public static String getChimeName(Chime chime) {
        return chime.name;
    }
    public static String getChimeSerialNumber(Chime chime) {
        return chime.serialNumber;
    }
    public static void setChimeID(Chime chime, String value) {
        chime.chimeID = value;
    }
    public static void setChimeType(Chime chime, ChimeType type) {
        chime.chimeType = type;
    }
    public static void setChimeName(Chime chime, String name) {
        chime.name = name;
    }
    public static void setChimeSerialNumber(Chime chime, String serialNumber) {
        chime.serialNumber = serialNumber;
    }

    public ChimeType getChimeType(){
        return chimeType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSerial() {
        return serialNumber;
    }

    @Override
    public void setSerial(String serial) {
        this.serialNumber = serial;
    }

    @Override
    public String getID() {
        return chimeID;
    }

    @Override
    public void setID(String id) {
        // The ID can only come from JSON through setChimeID or from ChimeData, so this override
        // always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("You can't set the ID for a chime.");
    }

    public void setDoorbellID(@NonNull String doorbellID) {
        this.doorbellID = doorbellID;
    }

    public String getDoorbellId() { return doorbellID; }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.CHIME;
    }

    // Dedicated constructor for deserialization.
    public Chime() {}

    public Chime(ChimeData data) {
        this.chimeID = data.chimeID;
        this.name = data.name;
        this.serialNumber = data.serialNumber;
        this.doorbellID = data.doorbellID;
        this.chimeType = data.chimeType;
    }

    public static class ChimeTypeAdapter extends TypeAdapter<Chime> {
        @Override
        public Chime read(JsonReader in) throws IOException {
            // Keys absent from the JSON leave their fields null; doorbellID has no case here, so a
            // parsed chime has none until setDoorbellID is called.
            Chime chime = new Chime();
            in.beginObject();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "chimeID":
                        Chime.setChimeID(chime, in.nextString());
                        break;
                    case "name":
                        // The stored name is HTML-unescaped, so "A &amp; B" is read as "A & B".
                        Chime.setChimeName(chime, HtmlUtil.unescapeHtml(in.nextString()));
                        break;
                    case "type":
                        ChimeType chimeType = ChimeType.fromTypeInt(in.nextInt());
                        Chime.setChimeType(chime, chimeType);
                        break;
                    case "serialNumber":
                        Chime.setChimeSerialNumber(chime, in.nextString());
                        break;
                    default:
                        // Unrecognised keys are skipped so that extra server fields do not break
                        // parsing.
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return chime;
        }

        @Override
        public void write(JsonWriter out, Chime chime) throws IOException {
            // Only serialNumber and name are written, with name as stored and not re-escaped, so
            // reading this output back gives a chime with no ID or type.
            out.beginObject();
            out.name("serialNumber").value(getChimeSerialNumber(chime));
            out.name("name").value(getChimeName(chime));
            out.endObject();
        }
    }
}
