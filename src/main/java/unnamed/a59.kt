/*
 * Declares a single read-only, nullable name property.
 */
package unnamed

interface a59 {
    val name: lec?
}
