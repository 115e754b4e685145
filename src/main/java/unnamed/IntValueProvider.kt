/*
 * Declares a one-method contract for supplying an integer through getIndex.
 */
package unnamed

interface IntValueProvider {
    fun getIndex(): Int
}
