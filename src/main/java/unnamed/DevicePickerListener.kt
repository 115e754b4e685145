/*
 * Callback contract that receives a DevicePickerOptionsModel through its single method.
 */
package unnamed

import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel

interface DevicePickerListener {

    fun onDevicePickerOptions(devicePickerDataModel: DevicePickerOptionsModel)
}
