package unnamed

import com.google.gson.annotations.SerializedName
import com.tallevo.model.credentials.Credential
import com.tallevo.model.supporting.credentials.StateCommand
import com.tallevo.model.supporting.credentials.StateCommandAction

/**
 * Each field is serialized under its SerializedName name. Only slot and state are required; every other
 * field may be null.
 */
data class UpdateCredentialRequestBody(
    @field:SerializedName("pin")
    val pin: String?,
    @field:SerializedName("slot")
    val slot: String,
    @field:SerializedName("type")
    val type: Credential.Type?,
    @field:SerializedName("action")
    val action: StateCommandAction?,
    @field:SerializedName("state")
    val state: StateCommand,
    @field:SerializedName("accessType")
    val accessType : String?,
    @field:SerializedName("schedule")
    val schedule : String?,
    @field:SerializedName("accessTimes")
    val accessTimes: String?
)
