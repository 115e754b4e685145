package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits the home device observed for the latest ids, or null when there are no ids.
 */
public class HomeDeviceFlatMapLatest(
    private val lockMatterManager: LockMatterManager
) {
    suspend operator fun FlowCollector<Any?>.invoke(deviceProperties: LockMatterManager.DeviceProperties?) {
        val isLockedFlow = deviceProperties
            ?.let {
                // Both ids are passed on as they are, and either may be null.
                lockMatterManager.homeClient.observeDevice(
                    it.matterUniqueId,
                    it.homeDeviceId,
                    true
                )
            }
            ?: flowOf(null)

        // Suspends until the chosen flow completes; with no ids it emits one null and returns.
        emitAll(isLockedFlow)
    }
}
