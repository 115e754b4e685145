package unnamed

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel

/**
 * Immutable row model, so a change means building a new instance. Clickable, visible and enabled
 * default to true, customValueText defaults to empty, and the value image is hidden by default.
 */
class AccessRowState(
    override val type: FeatureType,
    val value: AccessState,
    val isClickable: Boolean = true,
    val isVisible: Boolean = true,
    val isEnabled: Boolean = true,
    val userWrapper: AccessControlViewModel.AccessControlViewState.UserWrapper,
    val deviceId: String,
    val hasLock: Boolean,
    val customValueText: String = "",
    val showValueImage: Boolean = false
): HasType {
    /**
     * A row holds exactly one of these states at a time.
     */
    enum class AccessState {
        STATE_ON,
        STATE_OFF,
        STATE_REGISTERED,
        STATE_NOT_REGISTERED,
        STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE,
        STATE_OWNER,
        STATE_GUEST,
        STATE_NONE,
        STATE_PIN_CODE_ONLY,
        STATE_RFID_ONLY,
        STATE_TEMPORARY,
        STATE_ALWAYS,
        STATE_ALWAYS_NO_ENTITY_CREDENTIAL,
        STATE_ALWAYS_HAD_RFID_WARNING,
        STATE_ALWAYS_HAD_FINGERPRINT_WARNING,
        STATE_ALWAYS_HAD_FACE_WARNING,
        STATE_ALWAYS_HAD_ENTRY_CODE_WARNING,
        STATE_RECURRING,
        STATE_KEYPAD_ONLY,
        STATE_FINGERPRINT_ONLY,
        STATE_CONTACTLESSKEY_ONLY,
        STATE_DELETING,
        STATE_ALL_DEVICES,
        STATE_ALARM_CODE_ENABLED,
        STATE_ALARM_CODE_NOT_REGISTERED,
        STATE_ALARM_KEY_FOB_REGISTERED,
        STATE_ALARM_KEY_FOB_NOT_REGISTERED,
        STATE_ALARM_AREA_ACCESS_ALL
    }
}
