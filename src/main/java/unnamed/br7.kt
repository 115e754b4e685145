/*
 * Declares a generic interface with one abstract and one defaulted array-returning method.
 */
package unnamed

interface br7<T> : hj9<T> {
    fun a(): Array<hj9<*>>

    fun b(): Array<hj9<*>> = mld.a
}
