/*
 * Turns backend lock, keypad and bridge records into device info objects, each identified by a
 * DeviceId derived from one of the record's own fields. Each toDeviceInfo copies the plain fields,
 * then builds a property list inside buildList that adds an entry only for the values that are
 * present, and wraps it with DeviceProperties.of. Lock firmware is split across chipsets taken
 * from the passed capabilities. Keypad and bridge firmware is recorded under Chipset.UNKNOWN. A
 * bridge's paired IDs are built from its lock IDs.
 */
package com.bradalia.luna.model

import androidx.collection.ArraySet

import com.bradalia.luna.model.capability.HardwareProfile
import com.bradalia.luna.model.deviceProperty.MatterEnrollment
import com.bradalia.luna.model.deviceProperty.ModuleEnrollment
import com.bradalia.luna.model.intermediary.KeypadData
import com.bradalia.luna.model.intermediary.LockData
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.ChipsetFirmwareVersion
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.core.model.parseFirmwareVersionOrNull
import com.tallevo.device.core.model.parseMacAddress
import com.tallevo.device.core.model.property.BasicMatterInfo
import com.tallevo.device.core.model.property.FirmwareVersions
import com.tallevo.foundation.model.UserId

import java.time.Instant
import java.time.ZoneId

import unnamed.BridgeInfo
import unnamed.CapabilitySet
import unnamed.DeviceProperties
import unnamed.HouseId
import unnamed.KeypadInfo
import unnamed.LockInfo
import unnamed.LockParametersToUpdate
import unnamed.PerformanceMode
import unnamed.PropertyKeyProvider as DeviceProperty
import unnamed.ProductType
import unnamed.RemoteOperationSecret
import unnamed.SupportedBridgeMode

/**
 * Any profile other than the four listed yields null, so callers must handle a non-accessory
 * profile.
 */
internal fun HardwareProfile.toAccessoryTypeOrNull(): ProductType? = when(this) {
    HardwareProfile.BRIDGE -> ProductType.Bridge
    HardwareProfile.KEYPAD -> ProductType.Keypad
    HardwareProfile.DOORBELL -> ProductType.Doorbell
    HardwareProfile.CAMERA -> ProductType.Camera
    else -> null
}

/**
 * Built from lockID, and used as the id of the LockInfo that toDeviceInfo returns.
 */
internal val LockData.deviceId get() = DeviceId.forLock(lockID)

/**
 * A missing createdAt becomes Instant.MIN rather than null, and the time zone is rebuilt from its
 * id string through ZoneId.of.
 */
internal fun LockData.toDeviceInfo(capabilities: CapabilitySet?, pairedDeviceIds: Set<DeviceId>): LockInfo {
    return LockInfo(
        id = deviceId,
        serialNumber = serialNumber,
        udid = lockID,
        mac = macAddress?.let { parseMacAddress(it) },
        name = lockName,
        createdAt = createdAt ?: Instant.MIN,
        timeZoneId = timezoneOrNull?.let { ZoneId.of(it.id) },
        pairedDeviceIds = pairedDeviceIds,
        properties = DeviceProperties.of(
            buildList<DeviceProperty> {
                // No FirmwareVersions property is added unless capabilities is given, it holds a
                // Chipsets capability, and the firmware string is non-empty.
                if (capabilities != null) {
                    val chipsets = capabilities.findCapability(Capability.Chipsets::class.java)
                    if (chipsets != null && !firmwareVersion.isNullOrEmpty()) {
                        // One dash-separated version per chipset, in chipset order
                        val versions = firmwareVersion.split("-").toList()
                        // Chipsets are matched to version segments by position. For "1.2-3.4" with
                        // three chipsets, the first gets 1.2, the second 3.4, and the third
                        // FirmwareVersion.unknown(). A segment that parseFirmwareVersionOrNull
                        // turns into null also becomes unknown, and segments beyond the chipset
                        // count are dropped.
                        add(FirmwareVersions(chipsets.all.entries
                            .mapIndexed { index, (_, chipset) ->
                                ChipsetFirmwareVersion(chipset,
                                    versions.getOrNull(index)?.let { parseFirmwareVersionOrNull(it) } ?: FirmwareVersion.unknown())
                            }))
                    }
                }
                remoteOperateSecret?.let { operateSecret ->
                    add(RemoteOperationSecret(operateSecret))
                }
                // An empty parameter collection adds no property, so a LockParametersToUpdate
                // entry always carries something.
                parametersToSet?.let {
                    if (it.isNotEmpty()) {
                        add(LockParametersToUpdate(it))
                    }
                }
                // Only the unique, vendor and product IDs are copied into the property.
                matterDeviceInfo?.let { basicMatterInfo ->
                    add(
                        BasicMatterInfo(
                            basicMatterInfo.uniqueId,
                            basicMatterInfo.vendorId,
                            basicMatterInfo.productId,
                        )
                    )
                }
                matterEnrollmentInfo?.let {
                    add(MatterEnrollment(it.status))
                }
                houseID?.let {
                    add(HouseId(it))
                }
                moduleEnrollmentStatus?.let {
                    // The raw status is turned into a ModuleEnrollmentStatus by decode before it
                    // is wrapped.
                    add(ModuleEnrollment(ModuleEnrollmentStatus.decode(it)))
                }
            }
        ),
        subtype = type,
    )
}

/**
 * Keyed by serial number, not by keypadID, which toDeviceInfo uses only as the udid.
 */
val KeypadData.deviceId: DeviceId
    get() {
        return DeviceId.forKeypad(this.serialNumber)
    }

val Bridge.deviceId: DeviceId
    get() {
        return DeviceId.forBridge(this.id)
    }

val User.userId: UserId
    get() = UserId(userID)

/**
 * createdAt is read as epoch milliseconds, and the parent is the lock named by lockID.
 */
fun KeypadData.toDeviceInfo(): KeypadInfo {
    return KeypadInfo(
        id = deviceId,
        serialNumber = this.serialNumber,
        udid = this.keypadID,
        mac = this.macAddress?.let { parseMacAddress(it) },
        createdAt = Instant.ofEpochMilli(this.createdAt),
        parentId = DeviceId.forLock(this.lockID),
        properties = DeviceProperties.of(
            buildList<DeviceProperty> {
                // The keypad record carries no chipset, so its single version goes under
                // Chipset.UNKNOWN. It uses FirmwareVersion.parse, not the OrNull variant used for
                // locks.
                firmwareVersion?.let {
                    add(FirmwareVersions(ChipsetFirmwareVersion(Chipset.UNKNOWN, FirmwareVersion.parse(it))))
                }
            }
        ),
    )
}

fun Bridge.toDeviceInfo(): BridgeInfo {
    // Collecting into an ArraySet drops duplicate lock IDs.
    val lockIds = this.lockIds.mapTo(ArraySet<DeviceId>()) { DeviceId.forLock(it) }
    // The parent is the first lock ID in the set's iteration order, or null when the bridge has no
    // locks.
    return BridgeInfo(
        id = deviceId,
        serialNumber = this.mfgBridgeId,
        udid = this.id,
        createdAt = Instant.ofEpochMilli(this.createdAt),
        parentId = lockIds.firstOrNull(),
        pairedDeviceIds = lockIds,
        properties = DeviceProperties.of(
            buildList<DeviceProperty> {
                // The label points at the Bridge, because inside buildList the implicit receiver
                // is the list being built.
                if (this@toDeviceInfo.isHyperbridgeEnabled) {
                    add(SupportedBridgeMode(PerformanceMode.HYPER))
                }
                firmwareVersion?.let {
                    add(FirmwareVersions(ChipsetFirmwareVersion(Chipset.UNKNOWN, FirmwareVersion.parse(it))))
                }
            }
        ),
    )
}
