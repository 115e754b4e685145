/*
 * Contract for a suspendable lifecycle that exposes state and error flows.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface Controller {
    suspend fun start()

    suspend fun stop()

    suspend fun refresh()

    val stateFlow: Flow<Boolean>

    val errorFlow: Flow<Boolean>
}
