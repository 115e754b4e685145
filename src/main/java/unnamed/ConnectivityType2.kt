/*
 * Maps integer connectivity codes to enum entries through a lookup table built once from all
 * entries.
 */
package unnamed

enum class ConnectivityType2(private val code: Int) {
    UNKNOWN(-1),
    NONE(0),
    BLE(4),
    WIFI(1),
    ZIGBEE(3),
    ZWAVE(2),
    MATTER(5);

    companion object {
        private val entryByCode = entries.associateBy { it.code }

        fun fromCode(value: Int): ConnectivityType2 {
            // Any code not listed, such as 7, yields UNKNOWN.
            return entryByCode.getOrDefault(value, UNKNOWN)
        }
    }
}
