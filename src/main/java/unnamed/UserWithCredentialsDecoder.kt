/*
 * Builds a DoorLockTrait.r0.b from decoded values keyed by the DoorLockTrait.r0.b.b_2 entries. The
 * UInt-keyed table of those entries is created per instance and exposed unchanged through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.r0.b.
class UserWithCredentialsDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.r0.b.b_2.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // userIndex is the only non-null cast, so every other field may be absent. The credentials
        // cast to List<DoorLockTrait.CredentialStruct> checks only that the value is a List, so an
        // element of another type fails later, when that element is read as a CredentialStruct.
        return DoorLockTrait.r0.b(
            userIndex = fields[DoorLockTrait.r0.b.b_2.userIndex] as UShort,
            userName = fields[DoorLockTrait.r0.b.b_2.userName] as String?,
            userUniqueId = fields[DoorLockTrait.r0.b.b_2.userUniqueId] as UInt?,
            userStatus = fields[DoorLockTrait.r0.b.b_2.userStatus] as DoorLockTrait.q1?,
            userType = fields[DoorLockTrait.r0.b.b_2.userType] as DoorLockTrait.r1?,
            credentialRule = fields[DoorLockTrait.r0.b.b_2.credentialRule] as DoorLockTrait.j?,
            credentials = fields[DoorLockTrait.r0.b.b_2.credentials] as List<DoorLockTrait.CredentialStruct>?,
            creatorFabricIndex = fields[DoorLockTrait.r0.b.b_2.creatorFabricIndex] as UByte?,
            lastModifiedFabricIndex = fields[DoorLockTrait.r0.b.b_2.lastModifiedFabricIndex] as UByte?,
            nextUserIndex = fields[DoorLockTrait.r0.b.b_2.nextUserIndex] as UShort?,
        )
    }
}
