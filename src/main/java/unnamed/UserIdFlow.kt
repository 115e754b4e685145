/*
 * Maps each upstream UserState to its user id by collecting through UserIdMapCollector, emitting
 * one possibly null id per state.
 */
package unnamed

import com.tallevo.foundation.model.UserId
import com.bradalia.luna.model.UserState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlow(private val upstream: Flow<UserState>) : Flow<UserId?> {
  override suspend fun collect(collector: FlowCollector<UserId?>) {
    upstream.collect(UserIdMapCollector(collector))
  }
}
