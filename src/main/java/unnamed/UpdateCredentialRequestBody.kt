package unnamed

import com.tallevo.model.credentials.Credential
import com.tallevo.model.supporting.credentials.StateCommand
import com.tallevo.model.supporting.credentials.StateCommandAction

/**
 * Each field is serialized under its JsonKey name. Only slot and state are required; every other
 * field may be null.
 */
data class UpdateCredentialRequestBody(
    @field:JsonKey("pin")
    val pin: String?,
    @field:JsonKey("slot")
    val slot: String,
    @field:JsonKey("type")
    val type: Credential.Type?,
    @field:JsonKey("action")
    val action: StateCommandAction?,
    @field:JsonKey("state")
    val state: StateCommand,
    @field:JsonKey("accessType")
    val accessType : String?,
    @field:JsonKey("schedule")
    val schedule : String?,
    @field:JsonKey("accessTimes")
    val accessTimes: String?
)
