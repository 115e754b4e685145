/*
 * Emits the userId of every UserState it receives, so downstream sees null whenever a state has no
 * user.
 */
package unnamed

import com.tallevo.foundation.model.UserId
import com.bradalia.luna.model.UserState
import kotlinx.coroutines.flow.FlowCollector

class UserIdMapCollector(private val downstream: FlowCollector<UserId?>) : FlowCollector<UserState> {
  override suspend fun emit(value: UserState) {
    downstream.emit(value.userId)
  }
}
