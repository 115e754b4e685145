package unnamed

/**
 * A lock's firmware versions as the server reports them ("currentFirmwareVersion": chipset ->
 * version); toLockData stores its string form beside the raw map.
 */
data class FirmwareInfo(val versions: Map<String, String>)
