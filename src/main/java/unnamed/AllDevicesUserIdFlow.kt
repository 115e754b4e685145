/*
 * Exposes the user id of each upstream UserState; each collect runs the upstream once through
 * AllDevicesUserIdCollector, emitting one id per state.
 */
package unnamed

import com.tallevo.foundation.model.UserId
import com.bradalia.luna.model.UserState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllDevicesUserIdFlow(private val upstream: Flow<UserState>) : Flow<UserId?> {
  override suspend fun collect(collector: FlowCollector<UserId?>) {
    upstream.collect(AllDevicesUserIdCollector(collector))
  }
}
