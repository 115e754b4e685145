/*
 * Contract for any type that exposes an integer number.
 */
package unnamed

interface Numbered {
    val number: Int
}
