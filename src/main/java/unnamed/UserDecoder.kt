/*
 * Rebuilds a DoorLockTrait.k1.a from a map of values keyed by the DoorLockTrait.k1.a.b entries.
 * The same entries are indexed by UInt into fieldsById, and fields returns that map on every
 * access.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.k1.a.
class UserDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.k1.a.b.entries.toTagMap()
    /**
     * Returns the very instance held in fieldsById, so the two views never diverge.
     */
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Only operationType and userIndex are required. userName, userUniqueId, userStatus,
        // userType and credentialRule become null when their keys are absent or mapped to null.
        return DoorLockTrait.k1.a(
            operationType = fields[DoorLockTrait.k1.a.b.operationType] as DoorLockTrait.DataOperationTypeEnum,
            userIndex = fields[DoorLockTrait.k1.a.b.userIndex] as UShort,
            userName = fields[DoorLockTrait.k1.a.b.userName] as String?,
            userUniqueId = fields[DoorLockTrait.k1.a.b.userUniqueId] as UInt?,
            userStatus = fields[DoorLockTrait.k1.a.b.userStatus] as DoorLockTrait.q1?,
            userType = fields[DoorLockTrait.k1.a.b.userType] as DoorLockTrait.r1?,
            credentialRule = fields[DoorLockTrait.k1.a.b.credentialRule] as DoorLockTrait.j?,
        )
    }
}
