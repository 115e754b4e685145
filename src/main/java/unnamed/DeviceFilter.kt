/*
 * Enumerates the three device filter choices: All, Locks and Keypads.
 */
package unnamed

enum class DeviceFilter {
    All,
    Locks,
    Keypads
}
