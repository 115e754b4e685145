/*
 * Checks each firmware-version event for the given chipset. Once the resolved version is known, it
 * cancels the supplied scope with the message "Ready", which also ends this collection if it runs
 * inside that scope.
 */
package unnamed

import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.FirmwareVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareReadyCollector(
    private val chipset: Chipset,
    private val scope: CoroutineScope,
) : FlowCollector<DeviceEvent.FirmwareVersionsUpdated> {
    override suspend fun emit(event: DeviceEvent.FirmwareVersionsUpdated) {
        val resolvedVersion = FirmwareVersionResolver.resolve(event.currentVersions, chipset)
        // A null or unknown version leaves the scope running, so later events are still checked.
        if (resolvedVersion == null || resolvedVersion == FirmwareVersion.factory.unknown) return
        scope.cancel("Ready")
    }
}
