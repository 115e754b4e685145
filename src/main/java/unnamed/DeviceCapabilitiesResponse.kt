/*
 * Holds the optional lock and keypad capability sections that Gson maps from the JSON keys lock
 * and keypad. Each section stays null when its key is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.tallevo.model.data.capabilities.LockCapabilitiesResponse

data class DeviceCapabilitiesResponse(
    @SerializedName("lock")
    val lock: LockCapabilitiesResponse? = null,

    @SerializedName("keypad")
    val keypad: KeypadCapabilities? = null
) {
    /**
     * Prints the name DeviceCapabilitiesResponse.
     */
    override fun toString(): String =
        "DeviceCapabilitiesResponse(lock=" + lock + ", keypad=" + keypad + ")"
}
