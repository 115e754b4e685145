/*
 * Chooses the device-list flow for a possibly null user: with a user, lock-data updates are
 * transformed per update; without one, a single empty list.
 */
package unnamed

import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

class AllDevicesUserFlatMapLatest(
    private val provider: AugustDeviceDataProvider
) {
  suspend operator fun invoke(collector: FlowCollector<List<DeviceInfo>>, userId: UserId?) {
    // transformLatest cancels the work for an older update once a newer one arrives, so only the
    // latest update's result completes.
    collector.emitAll(
      if (userId != null)
        provider.lockRepository
          .observeUpdates(null, LockRepository.UpdateType.LOCK_DATA)
          .transformLatest(AllDevicesSlowHandleTransform(provider, userId))
      else flowOf(emptyList())
    )
  }
}
