/*
 * Supplies the application version as a fixed string through a getter.
 */
package unnamed

object AppVersion {
    val version: String
        get() = "12.0.4.222"
}
