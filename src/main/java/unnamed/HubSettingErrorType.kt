package unnamed

/** The error the hub's new device list shows its error screen for (HubNewDeviceListScreen). */
enum class HubSettingErrorType {
    NetworkError,
    OtherError
}
