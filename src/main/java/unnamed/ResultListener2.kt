/*
 * Extends ResultListener with error and result callbacks that return Boolean.
 */
package unnamed

interface ResultListener2<T> : ResultListener<T> {
    fun onError(exception: Throwable): Boolean

    fun onResult(value: T): Boolean
}
