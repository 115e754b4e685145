/*
 * Assembles a DoorLockTrait.i1.a from decoded values keyed by the DoorLockTrait.i1.a.b entries.
 * The UInt-keyed table of the same entries is built at construction and handed out by fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.i1.a.
class UserCredentialDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.i1.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // operationType, credential and credentialData throw if missing, and the last three fields
        // are nullable. userStatus and userType take DoorLockTrait.q1 and DoorLockTrait.r1 values
        // as they stand.
        return DoorLockTrait.i1.a(
            operationType = fields[DoorLockTrait.i1.a.b.operationType] as DoorLockTrait.DataOperationTypeEnum,
            credential = fields[DoorLockTrait.i1.a.b.credential] as DoorLockTrait.CredentialStruct,
            credentialData = fields[DoorLockTrait.i1.a.b.credentialData] as ByteArray,
            userIndex = fields[DoorLockTrait.i1.a.b.userIndex] as UShort?,
            userStatus = fields[DoorLockTrait.i1.a.b.userStatus] as DoorLockTrait.q1?,
            userType = fields[DoorLockTrait.i1.a.b.userType] as DoorLockTrait.r1?,
        )
    }
}
