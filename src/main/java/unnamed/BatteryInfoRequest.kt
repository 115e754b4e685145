/*
 * Holds one voltage that Gson serializes under the name voltageMv; equality, hashing and toString
 * all depend on that single field.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
class BatteryInfoRequest (
        @SerializedName("voltageMv")
        private val voltage: Int
) {
    /**
     * Two requests are equal exactly when their voltages match, which agrees with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is BatteryInfoRequest -> false
            voltage != other.voltage -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return voltage.hashCode()
    }

    override fun toString(): String = "BatteryInfoRequest(voltage=$voltage)"
}
