package unnamed

import com.google.gson.annotations.SerializedName
import com.tallevo.model.data.capabilities.LockCapabilitiesResponse

data class DeviceCapabilitiesResponse2(
    @SerializedName("lock")
    val lock: LockCapabilitiesResponse? = null,

    @SerializedName("keypad")
    val keypad: KeypadCapabilities? = null
) {
    /**
     * Prints the name DeviceCapabilitiesResponse, without the 2 suffix.
     */
    override fun toString(): String =
        "DeviceCapabilitiesResponse(lock=" + lock + ", keypad=" + keypad + ")"
}
