package com.bradalia.luna.model.credential

import com.google.gson.annotations.SerializedName


/**
 * userId is tied to the name "id" through SerializedName.
 */
data class CreateUnverifiedUsersResponse(
    @SerializedName("id")
    val userId: String,
    val firstName: String?,
    val lastName: String?,
    val slot: Int,
    val pin: String? = null,
)
