package unnamed

/**
 * Whether the Wi-Fi setup's last step shows the automatic-updates (OTA over Wi-Fi) prompt
 * (OtaOverWifiWifiLastSetupStepViewModel.uiState).
 */
data class StateHolder(val shouldShow: Boolean = false) {
    fun withOtaOverWifi(isLockOtaOverWifiEnabled: Boolean): StateHolder = copy(shouldShow = isLockOtaOverWifiEnabled)
}
