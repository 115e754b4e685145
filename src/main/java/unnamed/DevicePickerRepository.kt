package unnamed

import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper

/**
 * The device picker of onboarding: the kinds of device the user can set up, keyed as the server
 * sends them.
 */
class DevicePickerRepository(
    private val apiClient: AugustAPIClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI()),
) {

    suspend fun fetchDevicePickers(): ApiResponse<Map<String, DevicePickerDataModel>> =
        apiClient.getTextOnlyDevicePicker()
}
