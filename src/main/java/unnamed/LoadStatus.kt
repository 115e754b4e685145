/*
 * Lists the load outcomes this code names: empty and error.
 */
package unnamed

enum class LoadStatus {
    EMPTY,
    ERROR,
}
