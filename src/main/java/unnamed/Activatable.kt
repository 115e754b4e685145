/*
 * Gives a caller a Job2 and tells whether the implementer is currently active.
 */
package unnamed

interface Activatable {
    fun getJob(): Job2
    fun isActive(): Boolean
}
