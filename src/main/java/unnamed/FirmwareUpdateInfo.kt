/*
 * Pairs a chipset's current firmware version with an update version string.
 */
package unnamed

import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.FirmwareVersion

data class FirmwareUpdateInfo(val chipset: Chipset, val currentVersion: FirmwareVersion, val updateVersion: String)
