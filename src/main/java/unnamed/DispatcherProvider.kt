package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Hands view models the dispatcher their background work runs on: the IO dispatcher, under each of
 * the names its callers ask for it by.
 */
object DispatcherProvider {

    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun ioDispatcher(): CoroutineDispatcher = io()

    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = io()

    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = io()

    @JvmStatic
    fun get(): CoroutineDispatcher = io()

    @JvmStatic
    fun getInstance(): CoroutineDispatcher = io()

    @JvmStatic
    fun getPrimaryService(): CoroutineDispatcher = io()
}
