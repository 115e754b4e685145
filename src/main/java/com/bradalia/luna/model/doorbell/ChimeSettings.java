/*
 * Holds a doorbell chime's LED, tune and volume settings and converts them to and from a JSON
 * object through a custom Gson adapter. While reading, the adapter builds an empty instance and
 * fills it with the static write helpers; while writing, it uses the static read helpers. The JSON
 * key names therefore live only in the adapter, and the Java fields keep their own names. A
 * separate static helper turns a ChimeSound constant into display text.
 */
package com.bradalia.luna.model.doorbell;

import androidx.annotation.IntRange;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.UiText;
import com.google.gson.annotations.JsonAdapter;

/**
 * The annotation makes Gson use ChimeSettingsTypeAdapter instead of reflection, so field names and
 * SerializedName play no part in this class's JSON.
 */
@JsonAdapter(ChimeSettings.ChimeSettingsTypeAdapter.class)
public class ChimeSettings {
    private boolean buttonPushLed;
    private int buttonPushSound;
    private boolean motionLed;
    private int motionSound;
    /**
     * The valid range is 0 to 100 per the getter and setter annotations, but nothing here checks
     * it at runtime; the adapter stores whatever integer the JSON holds.
     */
    private int speakerVolume;

    public int getButtonPushSound() {
        return buttonPushSound;
    }

    /**
     * The static read and write helpers below touch the fields directly and are the only accessors
     * the adapter uses.
     */
    public static boolean readButtonPushLed(ChimeSettings settings) {
        return settings.buttonPushLed;
    }

    public static int readButtonPushSound(ChimeSettings settings) {
        return settings.buttonPushSound;
    }

    public static boolean readMotionLed(ChimeSettings settings) {
        return settings.motionLed;
    }

    public static int readMotionSound(ChimeSettings settings) {
        return settings.motionSound;


    }

    public static int readSpeakerVolume(ChimeSettings settings) {
        return settings.speakerVolume;
    }

    public static void writeButtonPushLed(ChimeSettings settings, boolean led) {
        settings.buttonPushLed = led;
    }

    public static void writeButtonPushSound(ChimeSettings settings, int tune) {
        settings.buttonPushSound = tune;
    }

    public static void writeMotionLed(ChimeSettings settings, boolean led) {
        settings.motionLed = led;
    }

    public static void writeMotionSound(ChimeSettings settings, int sound) {
        settings.motionSound = sound;
    }

    public static void writeSpeakerVolume(ChimeSettings settings, int volume) {
        settings.speakerVolume = volume;
    }

    public int getMotionSound() {
        return motionSound;
    }

    @IntRange(from = 0, to = 100)
    public int getSpeakerVolume() {
        return speakerVolume;
    }

    public boolean isButtonPushLedEnabled() {
        return buttonPushLed;
    }

    public boolean isMotionLedEnabled() {
        return motionLed;
    }

    public void setButtonPushLed(boolean buttonPushLed) {
        this.buttonPushLed = buttonPushLed;
    }

    public void setButtonPushSound(int buttonPushSound) {
        this.buttonPushSound = buttonPushSound;
    }

    public void setMotionLed(boolean motionLed) {
        this.motionLed = motionLed;
    }

    public void setMotionSound(int motionSound) {
        this.motionSound = motionSound;
    }

    public void setSpeakerVolume(@IntRange(from = 0, to = 100) int speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    public static class ChimeSettingsTypeAdapter extends TypeAdapter<ChimeSettings> {
        @Override
        public ChimeSettings read(JsonReader in) throws IOException {
            // Starts from default values, so any of the five keys missing from the JSON leaves
            // false or 0 in its field.
            ChimeSettings chimeSettings = new ChimeSettings();
            in.beginObject();
            while (in.hasNext()) {
                // doorbellLed and doorbellTune map to the button-push fields, motionLed and
                // motionTune to the motion fields, and volume to the speaker volume. Any other key
                // has its whole value skipped, even an object or array, so unknown keys do not
                // break parsing.
                switch (in.nextName()) {
                    case "doorbellLed":
                        writeButtonPushLed(chimeSettings, in.nextBoolean());
                        break;
                    case "volume":
                        writeSpeakerVolume(chimeSettings, in.nextInt());
                        break;
                    case "motionTune":
                        writeMotionSound(chimeSettings, in.nextInt());
                        break;
                    case "motionLed":
                        writeMotionLed(chimeSettings, in.nextBoolean());
                        break;
                    case "doorbellTune":
                        writeButtonPushSound(chimeSettings, in.nextInt());
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return chimeSettings;
        }

        @Override
        public void write(JsonWriter out, ChimeSettings chimeSettings) throws IOException {
            // Always writes all five keys in this fixed order, using the same names read accepts,
            // so a read after a write gives back equal field values.
            out.beginObject();
            out.name("doorbellTune").value(readButtonPushSound(chimeSettings));
            out.name("motionTune").value(readMotionSound(chimeSettings));
            out.name("doorbellLed").value(readButtonPushLed(chimeSettings));
            out.name("motionLed").value(readMotionLed(chimeSettings));
            out.name("volume").value(readSpeakerVolume(chimeSettings));
            out.endObject();
        }
    }

    /**
     * NONE and any value outside 1 to 4 fall to the default branch; each branch wraps a fixed
     * integer in UiText.
     */
    public static UiText chimeSoundToString(@ChimeSound int sound) {
        switch (sound) {
            case ChimeSound.CLASSIC:
                return new UiText(2132018219);
            case ChimeSound.HELLO:
                return new UiText(2132018221);
            case ChimeSound.GREETINGS:
                return new UiText(2132018220);
            case ChimeSound.WELCOME:
                return new UiText(2132018223);
            default:
                return new UiText(2132018222);
        }
    }

    /**
     * Source retention means these constants exist only as compile-time int values; the annotation
     * marks int parameters such as the one in chimeSoundToString but does not restrict them at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChimeSound {
        String EXTRAS_KEY = "chimeSound::key";
        int NONE = 0;
        int CLASSIC = 1;
        int HELLO = 2;
        int GREETINGS = 3;
        int WELCOME = 4;
    }
}
