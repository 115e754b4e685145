/*
 * Exposes a single nullable status string for implementers to supply.
 */
package unnamed

interface StatusProvider {
    val status: String?
}
