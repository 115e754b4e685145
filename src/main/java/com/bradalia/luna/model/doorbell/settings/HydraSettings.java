/*
 * Adds Hydra night vision, power profile and PIR sensitivity fields to the common doorbell
 * settings. It translates enum choices to the raw integers Gson writes, and back again. Each
 * getter buckets the stored integer, so values never produced by a setter still map to an enum.
 */
package com.bradalia.luna.model.doorbell.settings;

import androidx.annotation.IntRange;

import unnamed.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class HydraSettings extends CommonDoorbellSettings {
    @SerializedName("irLedBrightness")
    private int nightVisionBrightness;
    @SerializedName("powerProfilePreset")
    private int powerProfile = 0;
    @SerializedName("nightModeAlsThreshold")
    private int nightModeAlsThreshold;
    private int pirSensitivity;

    public MarsBrightness getNightVisionBrightness() {
        // Buckets 20 or less as LOW, 21 to 40 as MEDIUM and anything above as HIGH. There is no
        // OFF result, so OFF set through the setter reads back as LOW.
        return nightVisionBrightness <= 20
                ? MarsBrightness.LOW
                : nightVisionBrightness <= 40 ? MarsBrightness.MEDIUM : MarsBrightness.HIGH;
    }

    @Override
    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public HydraPowerProfile getPowerProfile() {
        // Only -1 means CUSTOM; 0 and every other value read as LOW.
        return (powerProfile == -1) ? HydraPowerProfile.CUSTOM : HydraPowerProfile.LOW;
    }

    public boolean isNightVisionEnabled() {
        return nightModeAlsThreshold > 0;
    }

    public void setNightVisionBrightness(MarsBrightness level) {
        switch (level) {
            case OFF:
            case LOW:
                this.nightVisionBrightness = 20;
                break;
            case MEDIUM:
                this.nightVisionBrightness = 40;
                break;
            case HIGH:
                this.nightVisionBrightness = 60;
                break;
        }
    }

    public void setNightVisionEnabled(boolean enabled) {
        // Any positive threshold counts as enabled, so enabling writes 10 and disabling writes 0.
        nightModeAlsThreshold = enabled ? 10 : 0;
    }

    @Override
    public void setPirSensitivity(@IntRange(from = 0, to = 100) int pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    public void setPowerProfile(HydraPowerProfile powerProfile) {
        switch (powerProfile) {
            case LOW:
                this.powerProfile = 0;
                break;
            case CUSTOM:
                this.powerProfile = -1;
                break;
        }
    }

    @Override
    public JsonObject toJson() {
        return GsonProvider.getGson().toJsonTree(this).getAsJsonObject();
    }

    public enum HydraPowerProfile {CUSTOM, LOW}
}
