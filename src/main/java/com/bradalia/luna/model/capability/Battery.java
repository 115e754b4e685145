/*
 * Battery types Gson reads from JSON; UNKNOWN has no serialized name of its own.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum Battery {
    @SerializedName("AA")
    AA,
    @SerializedName("CR123")
    CR123,
    UNKNOWN
}
