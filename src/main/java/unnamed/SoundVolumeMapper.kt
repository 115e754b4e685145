/*
 * Converts each settings volume level to the device communication volume, where SILENT becomes
 * Off, with no else branch.
 */
package unnamed

import com.tallevo.device.communication.model.UnitySoundVolume
import unnamed.UnitySettings.Volume as SoundVolumeLevel

public fun SoundVolumeLevel.toUnitySoundVolume(): UnitySoundVolume {
    return when(this) {
        SoundVolumeLevel.HIGH -> UnitySoundVolume.High
        SoundVolumeLevel.LOW -> UnitySoundVolume.Low
        SoundVolumeLevel.SILENT -> UnitySoundVolume.Off
    }
}
