/*
 * Forwards just the userId of each UserState to the downstream collector; a state without a user
 * passes null through.
 */
package unnamed

import com.tallevo.foundation.model.UserId
import com.bradalia.luna.model.UserState
import kotlinx.coroutines.flow.FlowCollector

class AllDevicesUserIdCollector(private val downstream: FlowCollector<UserId?>) :
  FlowCollector<UserState> {
  override suspend fun emit(value: UserState) {
    downstream.emit(value.userId)
  }
}
