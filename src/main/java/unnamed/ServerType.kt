/*
 * Gives each server kind its hyphenated alias string.
 */
package unnamed

enum class ServerType(val serverTypeAlias: String) {
    CONNECT("august-connect"),
    DOORBELL("august-doorbell"),
    LOCK("august-lock"),
}
