/*
 * Watches firmware version reports for one chipset. When the reported version differs from the
 * image's base version, it logs the install, requests a firmware-updates sync for the device and
 * cancels the scope.
 */
package unnamed

import com.tallevo.device.core.model.Chipset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class FirmwareInstalledHandler(
    private val chipset: Chipset,
    private val image: FirmwareUpdateImage,
    private val manager: BaseBleManager,
    private val scope: CoroutineScope,
) {

    suspend operator fun invoke(event: DeviceEvent.FirmwareVersionsUpdated) {
        // If the event has no version for this chipset, or the version still equals the base
        // version, nothing happens.
        FirmwareVersionResolver.findVersion(event.currentVersions, chipset)?.takeIf { currentVersion ->
            currentVersion != image.baseVersion
        }?.let {
            manager.logger2.notice("New firmware has been installed on $chipset")
            manager.deviceSyncService.requestSyncArrayDefaults(
                deviceId = manager.deviceId,
                SyncSubject.FirmwareUpdatesScope
            )
            scope.cancel("Update installed")
        }
    }
}
