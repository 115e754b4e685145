package unnamed

/**
 * All three lifecycle calls suspend, so they must be made from a coroutine.
 */
interface Controller {
    suspend fun start()

    suspend fun stop()

    suspend fun refresh()

    val stateFlow: fe7<Boolean>

    val errorFlow: fe7<Boolean>
}
