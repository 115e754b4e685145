/*
 * Request body that carries only the name of a house location.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class AddHouseLocationRequest(
    @SerializedName("locationName")
    val locationName: String,
)
