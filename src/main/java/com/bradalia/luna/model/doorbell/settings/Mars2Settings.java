/*
 * Extends the Mars1 settings, including the packed PIR value, with a chime flag stored as
 * bellTimerConfig and a flash brightness percent exposed as four enum levels.
 */
package com.bradalia.luna.model.doorbell.settings;

import androidx.annotation.IntRange;

import unnamed.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Mars2Settings extends Mars1Settings {

    @SerializedName("bellTimerConfig")
    private int chimeSetting;
    private int flashBrightness;

    @IntRange(from = 0, to = 99)
    public int getFlashBrightness() {
        return flashBrightness;
    }

    public MarsBrightness getFlashBrightnessLevel() {
        // HIGH is the fallback, so negative values and anything above 40 read as HIGH; 0 is OFF, 1
        // to 20 LOW and 21 to 40 MEDIUM.
        MarsBrightness brightness = MarsBrightness.HIGH;
        if (flashBrightness == 0) {
            brightness = MarsBrightness.OFF;
        } else if (flashBrightness > 0 && flashBrightness <= 20) {
            brightness = MarsBrightness.LOW;
        } else if (20 < flashBrightness && flashBrightness <= 40) {
            brightness = MarsBrightness.MEDIUM;
        }

        return brightness;
    }

    public boolean isChimeEnabled() {
        // Only exactly 50 counts as enabled; any other stored value, not just 0, reads as
        // disabled.
        return chimeSetting == 50;
    }

    public void setChimeEnabled(boolean enabled) {
        chimeSetting = enabled ? 50 : 0;
    }

    public void setFlashBrightnessLevel(MarsBrightness level) {
        switch (level) {
            case OFF:
                this.flashBrightness = 0;
                break;
            case LOW:
                this.flashBrightness = 20;
                break;
            case MEDIUM:
                this.flashBrightness = 40;
                break;
            case HIGH:
                // HIGH writes 99, the top of the getter's declared 0 to 99 range, and still reads
                // back as HIGH.
                this.flashBrightness = 99;
                break;
        }
    }

    @Override
    public JsonObject toJson() {
        return GsonProvider.getGson().toJsonTree(this).getAsJsonObject();
    }
}
