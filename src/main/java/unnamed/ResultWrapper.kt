/*
 * Rethrows a Result.Failure's exception, or wraps a throwable into a failure.
 */
package unnamed

fun Any.throwOnFailure() {
    if (this is Result.Failure) throw this.exception
}

fun failure(exception: Throwable): Any = Result.Failure(exception)
