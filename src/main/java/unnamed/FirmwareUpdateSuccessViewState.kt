package unnamed

/** The firmware update success screen's state: the device's branded image, once its setup resources are loaded. */
data class FirmwareUpdateSuccessViewState(val image: String? = null) {
    fun withDeviceImageUrl(url: String?): FirmwareUpdateSuccessViewState = copy(image = url)
}
