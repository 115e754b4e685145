/*
 * Maps a throwable to an integer code: 2 for HttpException, 3 for other IOExceptions, 1 for
 * NullPointerException, and 0 for null or anything else.
 */
package unnamed

import retrofit2.HttpException
import java.io.IOException

internal object ErrorCodeMapper: (Throwable?) -> Int {
    override fun invoke(error: Throwable?): Int {
        return when (error) {
            null -> 0
            is HttpException -> 2
            is IOException -> 3
            is NullPointerException -> 1
            else -> 0
        }
    }
}
