/*
 * Lists the ways a lock can detect its position; @SerializedName gives Gson the JSON spellings,
 * and UNKNOWN has none.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum  LockPositionDetection {

    @SerializedName("accelerometer")
    ACCELEROMETER,
    @SerializedName("automatic")
    AUTOMATIC,
    @SerializedName("mechanicalEncoder")
    MECHANICAL_ENCODER,
    @SerializedName("magneticEncoder")
    MAGENETIC_ENCODER,
    UNKNOWN;

    /**
     * Maps the same spellings by hand and returns UNKNOWN for any other string; a null argument
     * throws, as switching on a null String does.
     */
    public static LockPositionDetection valueOfPosition(String position) {
        switch (position) {
            case "accelerometer":
                return ACCELEROMETER;
            case "automatic":
                return AUTOMATIC;
            case "mechanicalEncoder":
                return MECHANICAL_ENCODER;
            case "magneticEncoder":
                return MAGENETIC_ENCODER;
            default:
                return UNKNOWN;
        }
    }
}
