/*
 * Adds map and fold to Result, branching on Failure and Success.
 */
package unnamed

import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.Result.Failure
import com.bradalia.luna.utils.Result.Success

/**
 * A Failure passes through unchanged; block receives the whole Success rather than an unwrapped
 * value, and its result is wrapped in a new Success.
 */
public inline fun <T, U> Result<T>.map(block: (Success<T>) -> U): Result<U> {
    return when (this) {
        is Failure -> this
        is Success -> Success(block(this))
    }
}


public inline fun <T, U> Result<T>.fold(
        onSuccess: (Success<T>) -> U,
        onFailure: (Failure) -> U
): U {
    return when (this) {
        is Failure -> onFailure(this)
        is Success -> onSuccess(this)
    }
}
