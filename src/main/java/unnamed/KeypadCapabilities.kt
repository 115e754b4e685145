package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so each may be null. Two Kotlin names differ from their SerializedName keys:
 * supportsFWDowngrade and keypadDisabledAfterXAttempts.
 */
data class KeypadCapabilitiesResponse(
  @SerializedName("supportsPinCodes")
  val supportsPinCodes: Boolean?,
  @SerializedName("supportsKeyTags")
  val supportsKeyTags: Boolean?,
  @SerializedName("supportsFingerprintCredential")
  val supportsFingerprintCredential: Boolean?,
  @SerializedName("pinLengthMin")
  val pinLengthMin: Int?,
  @SerializedName("pinLengthMax")
  val pinLengthMax: Int?,
  @SerializedName("usesSlots")
  val usesSlots: Boolean?,
  @SerializedName("isStandAlone")
  val isStandAlone: Boolean?,
  @SerializedName("settingsVersion")
  val settingsVersion: String?,
  @SerializedName("alexaModelName")
  val alexaModelName: String?,
  @SerializedName("supportsDoorbellButtonPush")
  val supportsDoorbellButtonPush: Boolean?,
  @SerializedName("otaVersion")
  val otaVersion: Int?,
  @SerializedName("supportsFWDowngrade")
  val supportsFirmwareDowngrade: Boolean?,
  @SerializedName("keypadDisabledAfterXAttempts")
  val attemptsAllowedUntilDisabled: Int?,
  @SerializedName("xSlotMin")
  val xSlotMin: Int? = null,
  @SerializedName("xSlotMax")
  val xSlotMax: Int? = null,
)
