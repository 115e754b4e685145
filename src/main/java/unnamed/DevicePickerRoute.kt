/*
 * Names the device picker's navigation destinations, with each enum constant carrying its route
 * string, plus one shared argument key.
 */
package unnamed

enum class DevicePickerRoute(val route: String){
    DEVICE_PICKER_SELECT_BRAND_ROUTE("select_brand"),
    DEVICE_PICKER_SELECT_DEVICE_ROUTE("select_device"),
    DEVICE_PICKER_SELECT_MODEL_ROUTE("select_route"),
    DEVICE_PICKER_NO_NETWORK_ERROR_ROUTE("error_no_network"),
    DEVICE_PICKER_DEVICE_FOUND_ROUTE("device_found")
    ;

    companion object Paths{
        const val UNIVERSAL_DEVICE_ID_KEY = "universalDeviceIdKey"
    }
}
