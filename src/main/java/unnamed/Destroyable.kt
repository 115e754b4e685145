/*
 * A single-method contract: implementers provide destroy, which takes no arguments.
 */
package unnamed

interface Destroyable {
    /**
     * 销毁
     */
    fun destroy()
}
