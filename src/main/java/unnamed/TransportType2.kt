/*
 * Transport kinds, with WIFI as the only constant.
 */
package unnamed

enum class TransportType2 {
    WIFI
}
