package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Kinds of auto-lock support a device can report.
 */
public enum AutoLockCapability {
    /**
     * Gson reads and writes each constant as the lowercase name given here.
     */
    @SerializedName("timed")
    TIMED,
    @SerializedName("instant")
    INSTANT,
    @SerializedName("scheduled")
    SCHEDULED,
    @SerializedName("enabled")
    ENABLED,
    @SerializedName("none")
    NONE;
}
