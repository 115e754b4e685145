package com.tallevo.network.model.credential

import unnamed.SerializedName

/**
 * Represents a response carrying a user's credential pin and its slot
 * @property pin The pin code that the API returned
 * @property slot The slot that the API generated or returned
 */
data class GetOrGenerateCredentialAndSlotForUserResponse(
    @SerializedName("pin") val pin : String,
    @SerializedName("slot") val slot: Int
)
