/*
 * Declares an interface whose only member is a parameterless start method.
 */
package unnamed

interface Closeable {
    fun start()
}
