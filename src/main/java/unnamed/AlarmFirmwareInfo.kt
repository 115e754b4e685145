package unnamed

/** The server's firmware check for an alarm hub: whether an update is available (AugustAPIClientWrapper.checkFirmwareUpdate). */
data class AlarmFirmwareInfo(
    @SerializedName("updateAvailable")
    val updateAvailable: Boolean = false,
)
