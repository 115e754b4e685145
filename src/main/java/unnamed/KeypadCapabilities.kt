package unnamed

/**
 * Every field is nullable, so each may be null. Two Kotlin names differ from their rlf keys:
 * supportsFWDowngrade and keypadDisabledAfterXAttempts.
 */
data class KeypadCapabilitiesResponse(
  @rlf("supportsPinCodes")
  val supportsPinCodes: Boolean?,
  @rlf("supportsKeyTags")
  val supportsKeyTags: Boolean?,
  @rlf("supportsFingerprintCredential")
  val supportsFingerprintCredential: Boolean?,
  @rlf("pinLengthMin")
  val pinLengthMin: Int?,
  @rlf("pinLengthMax")
  val pinLengthMax: Int?,
  @rlf("usesSlots")
  val usesSlots: Boolean?,
  @rlf("isStandAlone")
  val isStandAlone: Boolean?,
  @rlf("settingsVersion")
  val settingsVersion: String?,
  @rlf("alexaModelName")
  val alexaModelName: String?,
  @rlf("supportsDoorbellButtonPush")
  val supportsDoorbellButtonPush: Boolean?,
  @rlf("otaVersion")
  val otaVersion: Int?,
  @rlf("supportsFWDowngrade")
  val supportsFirmwareDowngrade: Boolean?,
  @rlf("keypadDisabledAfterXAttempts")
  val attemptsAllowedUntilDisabled: Int?,
  @rlf("xSlotMin")
  val xSlotMin: Int? = null,
  @rlf("xSlotMax")
  val xSlotMax: Int? = null,
)
