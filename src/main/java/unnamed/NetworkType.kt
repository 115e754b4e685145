package unnamed

/**
 * An alarm hub's primary connection, as the API's primaryConnection reads after toTitleCase()
 * (the network settings screens compare that string with [value]). No file gives the API's
 * strings: each value is its constant's name title-cased, as toTitleCase() turns WIFI into "Wifi".
 */
enum class NetworkType(val value: String) {
    WIFI("Wifi"),
    ETHERNET("Ethernet"),
    CELLULAR("Cellular"),
}
