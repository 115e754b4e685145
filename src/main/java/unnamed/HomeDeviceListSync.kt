/*
 * Reconciles a set of n68 devices with a home snapshot. For each qyj in the snapshot list, it
 * computes an origin with gan.a. It then reuses the device that has the same hi8 id, or builds a
 * new one with gan.c. The result follows the snapshot order, and any input device whose id is
 * absent from the snapshot is dropped.
 */
package unnamed

import kotlin.coroutines.coroutineContext

class HomeDeviceListSync(
    private val includeUnknown: Boolean,
    private val homeRepository: ebn,
) {

    suspend fun execute(
        tracksOf2: Set<n68>,
        homeState: Pair<Map<*, *>, List<qyj>>
    ): List<n68> {
        val (otignoreOperation, home) = homeState
        // With duplicate ids, associateBy keeps the last device.
        val deviceByDeviceId = tracksOf2.associateBy { hi8(it.e()) }
        return home.mapNotNull { ugDevice ->

            s89.n(coroutineContext)

            val deviceId = hi8(ugDevice.a())

            val origDevice = gan.a(
                ebn.n0,
                ugDevice.a(),
                otignoreOperation,
                includeUnknown,
                (lyj.d.b(ugDevice) as lyj?)?.a()?.contains(
                    "home.internal.types.RootDevice"
                ) ?: false
            )

            // reuse the existing device when h() returns false, otherwise build a new one
            val existing = deviceByDeviceId[deviceId]
            val updatedDevice =
                if (existing != null && !(existing as HomeDeviceImpl).h(ugDevice, origDevice))
                    deviceByDeviceId[deviceId]
                else gan.c(
                    ugDevice,
                    origDevice.toList(),
                    ebn.p(homeRepository),
                    includeUnknown
                )

            updatedDevice
        }.toList()
    }
}
