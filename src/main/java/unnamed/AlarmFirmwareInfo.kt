package unnamed

/**
 * The server's firmware check for an alarm hub (AugustAPIClientWrapper.checkFirmwareUpdate): whether an update is
 * available and the devices it updates (the first commit's FirmwareUpdateResponse: OTAUpdatesViewModel, InstallingOTAUpdatesScreen).
 */
data class AlarmFirmwareInfo(
    @SerializedName("updateAvailable")
    val updateAvailable: Boolean = false,
    @SerializedName("devices")
    val devices: List<UpdateDetails> = emptyList(),
)
