package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

/**
 * One of:
 * <ul>
 *     <li>{@link #BRIDGE}
 *     <li>{@link #LOCK}
 *     <li>{@link #KEYPAD}
 *     <li>{@link #DOORBELL}
 *     <li>{@link #CAMERA}
 * </ul>
 */
public enum HardwareProfile {

    @SerializedName("lock")
    LOCK,
    @SerializedName("keypad")
    KEYPAD,
    /**
     * Reads both "connect" and "bridge" as BRIDGE; Gson always writes "connect".
     */
    @SerializedName(value = "connect", alternate = "bridge")
    BRIDGE,
    @SerializedName("doorbell")
    DOORBELL,
    @SerializedName("camera")
    CAMERA

}
