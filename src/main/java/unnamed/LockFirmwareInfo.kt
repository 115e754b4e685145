/*
 * Splits a lock's dash-joined firmware version string into host and lock parts and exposes them
 * through getters gated by chipset and bridge checks. The plain getters return values only when
 * the secondary chip is not Matter, and the Matter getters only when it is, so a part never
 * reaches both.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.tallevo.device.core.model.Chipset

class LockFirmwareInfo(var lock: Lock) {
  private fun firmwareFor(firmwareType: FirmwareLockType): String? {
    var parts: List<String> = splitFirmwareVersions()

    // A single version belongs to the lock firmware only.
    if (parts.size == 1) {
      return when (firmwareType) {
        FirmwareLockType.LOCK_FIRMWARE -> parts[0]
        else -> null
      }
    }

    if (hasL3Serial()) {
      parts = splitFirmwareVersions().toList()
    }

    // With two or more parts, the first is the host firmware and the second the lock firmware; for
    // example, "1.2-3.4" gives host "1.2" and lock "3.4", and any further parts are ignored.
    return when (firmwareType) {
      FirmwareLockType.LOCK_FIRMWARE -> parts[1]
      FirmwareLockType.HOST_LOCK_FIRMWARE -> parts[0]
    }
  }

  private fun hasL3Serial(): Boolean {
    return lock.serial.startsWith("L3")
  }

  private fun splitFirmwareVersions(): List<String> {
    // Several firmware versions in one string are joined by "-".
    return if (lock.firmwareVersion.contains("-")) {
      lock.firmwareVersion.split("-")
    } else listOf(lock.firmwareVersion)
  }

  fun getLockFirmwareVersion(): String? {
    val firmware = firmwareFor(FirmwareLockType.LOCK_FIRMWARE)
    return if (!usesMatterChip()) {
      firmware
    } else {
      null
    }
  }

  fun getHostFirmwareVersion(): String? {
    val firmware = firmwareFor(FirmwareLockType.HOST_LOCK_FIRMWARE)
    return if (!usesMatterChip()) {
      firmware
    } else {
      null
    }
  }

  fun getMatterLockFirmware(): String? {
    val firmware = firmwareFor(FirmwareLockType.LOCK_FIRMWARE)
    return if (usesMatterChip()) {
      firmware
    } else {
      null
    }
  }

  fun getMatterHostFirmware(): String? {
    val firmware = firmwareFor(FirmwareLockType.HOST_LOCK_FIRMWARE)
    // Matter host firmware also requires the capabilities to report Matter as supported.
    return if (usesMatterChip() && isMatterSupported()) {
      firmware
    } else {
      null
    }
  }

  fun getBridgeFirmwareVersion(): String? {
    // Only 400-series locks with a bridge whose manufacturer id starts with "M5" report bridge
    // firmware.
    return if (lock.hasBridge() && lock.is400SeriesLock() && hasM5Bridge()) {
      lock.bridge.firmVer
    } else {
      null
    }
  }

  private fun hasM5Bridge(): Boolean {
    return lock.bridge.mfgBridgeId.startsWith("M5")
  }

  private fun usesMatterChip(): Boolean {
    return lock.capabilities?.chipSecondary == Chipset.MATTER.id
  }

  private fun isMatterSupported(): Boolean {
    return lock.capabilities?.matter?.supported == true
  }
}
