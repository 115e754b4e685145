/*
 * Calibration kinds Gson reads from JSON; UNKNOWN carries no serialized name of its own.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum Calibration {
    @SerializedName("singleTurn")
    SINGLE_TURN,
    @SerializedName("multiTurn")
    MULTI_TURN,
    UNKNOWN
}
