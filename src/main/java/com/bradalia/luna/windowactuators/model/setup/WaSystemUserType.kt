/*
 * Maps the JSON strings superuser and user to system roles.
 */
package com.bradalia.luna.windowactuators.model.setup

import com.google.gson.annotations.SerializedName


enum class WaSystemUserType {
    @SerializedName("superuser")
    SUPER_USER,

    @SerializedName("user")
    USER
}
