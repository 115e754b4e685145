package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers that view models, repositories and their scopes are given: the
 * primary and secondary services run blocking and network work, the default setting runs CPU
 * work.
 */
object ServiceRegistry {
    @JvmStatic
    val primaryService: CoroutineDispatcher
        get() = Dispatchers.IO

    @JvmStatic
    val secondaryService: CoroutineDispatcher
        get() = Dispatchers.IO

    @JvmStatic
    val defaultSetting: CoroutineDispatcher
        get() = Dispatchers.Default
}
