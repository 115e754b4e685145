/*
 * Maps lock sensor names in JSON to constants through SerializedName. UNKNOWN has no serialized
 * name.
 */
package unnamed

enum class LockSensorType {
    @SerializedName("accelerometer")
    ACCELEROMETER,

    @SerializedName("automatic")
    AUTOMATIC,

    @SerializedName("mechanicalEncoder")
    MECHANICAL_ENCODER,

    @SerializedName("magneticEncoder")
    MAGENETIC_ENCODER,

    UNKNOWN
}
