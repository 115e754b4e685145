/*
 * Shared base for doorbell settings models. Gson binds four common fields by their SerializedName
 * keys, and subclasses add PIR sensitivity and their own JSON conversion. The resolution is kept
 * as a raw string and converted through StreamQuality on each access.
 */
package com.bradalia.luna.model.doorbell.settings;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.StreamQuality;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public abstract class CommonDoorbellSettings implements IDoorbellSettings {
    @SerializedName("videoResolution")
    private String videoResolution;
    @SerializedName("ringSoundEnabled")
    private boolean doorbellRing;
    @SerializedName("speakerVolume")
    private int speakerVolume;
    @SerializedName("IREnabled")
    private boolean irEnabled;

    /**
     * Needed because getVideoResolution maps a null string to _480p, so it cannot tell an unset
     * resolution from a real one.
     */
    public boolean checkVideoResolutionNull() {
        return videoResolution == null;
    }

    /**
     * Returns the settings object itself whatever the doorbell type is, so a subclass instance is
     * passed on with all its fields.
     */
    @NonNull
    @Override
    public Object asDto(@NonNull Doorbell.DoorbellType type) {
        return this;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }

    public StreamQuality getVideoResolution() {
        return StreamQuality.fromResolution(videoResolution);
    }

    public boolean isPirEnabled() {
        return irEnabled;
    }

    public boolean isRingEnabled() {
        return doorbellRing;
    }

    public void setPirEnabled(boolean irEnabled) {
        this.irEnabled = irEnabled;
    }

    public void setRingEnabled(boolean doorbellRing) {
        this.doorbellRing = doorbellRing;
    }

    public void setSpeakerVolume(int speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    /**
     * Stores the canonical string, so an incoming "720x960", read as _720p, is written back as
     * "960x720".
     */
    public void setVideoResolution(StreamQuality quality) {
        this.videoResolution = quality.getResolution();
    }

    public abstract JsonObject toJson();

    @IntRange(from = 0, to = 100)
    public abstract int getPirSensitivity();

    public abstract void setPirSensitivity(@IntRange(from = 0, to = 100) int pirSensitivity);
}
