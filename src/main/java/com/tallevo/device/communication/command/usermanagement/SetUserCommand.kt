/*
 * Updates or creates a lock user by driving a BLE transaction made of several SetUserActionCommand
 * steps, then reporting one combined result. The constructor checks the inputs, and the nullable
 * fields decide which steps run. executeBleCommand opens the transaction with the set of fields
 * that will change, sends basic info and the name only when present, and always commits. The
 * commit result is reposted as a SetUserResultNotification, which filterResponse matches by
 * operation and, when given, slot.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.command.usermanagement.SetUserActionCommand.UserField
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.notification.usermanagement.SetUserActionResultNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserResultNotification
import java.util.EnumSet
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.CredentialRule
import unnamed.OperationType

class SetUserCommand(
    val operation: OperationType,
    val userSlot: Int?,
    val userName: String? = null,
    val userStatus: LockUserStatus? = null,
    val userType: LockUserType? = null,
    val credentialRule: CredentialRule? = null,
    private val recordVersion: Int?,
) : SingleResponseCommand<SetUserResultNotification>() {

    /**
     * Chosen once at construction: a known slot selects the bleMatterLock protocol map and a null
     * slot selects bleLock, so protocolSupport depends on whether userSlot was passed.
     */
    private val requiredPermissions = if (userSlot != null) {
        DeviceCommand.DeviceSets.ProtocolMaps.bleMatterLock
    } else {
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>>
        get() = requiredPermissions

    var session: String? = null
        private set

    init {
        // Only Create may leave userSlot null; any other operation fails construction with
        // IllegalArgumentException.
        if (operation != OperationType.Create) {
            require(userSlot != null) { "userSlot cannot be null for operation $operation" }
        }

        // The slot is checked only when present, so a null slot for Create skips the check.
        if (userSlot != null) {
            CommandValidator.validateUserSlot(userSlot)
        }

        // At least one user field must be set; recordVersion alone does not count as a change.
        require(
            userName != null
                || session != null
                || userStatus != null
                || userType != null
                || credentialRule != null
        ) { "Nothing to change" }
    }

    /**
     * With a null userSlot, a notification for any slot is accepted and only the operation must
     * match.
     */
    override fun filterResponse(notification: SetUserResultNotification): Boolean {
        if (userSlot != null) {
            if (notification.userSlot != userSlot) return false
        }

        return notification.operation == operation
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        // Starts as an empty EnumSet; each non-null field adds its flag, so the StartTransaction
        // step lists exactly the fields the later steps send.
        val fields = arrayOf<UserField>().toCollection(EnumSet.noneOf(UserField::class.java))

        if (userType != null) fields += UserField.UserType
        if (userStatus != null) fields += UserField.UserStatus
        if (userName != null) fields += UserField.UserName
        if (credentialRule != null) fields += UserField.CredentialRule

        // The steps run in a fixed order: start, basic info, name, then commit.
        execute(
            this, SetUserActionCommand(userSlot, SetUserActionCommand.Action.StartTransaction(operation, fields))
        )

        // Type, status and rule travel in one step; any of them left null is passed as null.
        if (userType != null || userStatus != null || credentialRule != null) {
            execute(
                this,
                SetUserActionCommand(
                    userSlot, SetUserActionCommand.Action.SetBasicInfo(userType, userStatus, credentialRule)
                )
            )
        }

        if (userName != null) {
            execute(this, SetUserActionCommand(userSlot, SetUserActionCommand.Action.SetName(userName)))
        }

        // The commit is always sent; its result carries the slot and record version of the stored user.
        val result = execute(
            this, SetUserActionCommand(userSlot, SetUserActionCommand.Action.CommitTransaction(recordVersion))
        ) as SetUserActionResultNotification

        // The slot and version come from the commit result rather than the constructor, so a
        // Create with a null userSlot still reports a concrete slot.
        transport.postNotification(SetUserResultNotification(operation, result.userSlot, result.recordVersion))
    }

    override fun toString(): String =
        "SetUserCommand(operation=$operation, userSlot=$userSlot, userName=$userName, userStatus=$userStatus, " +
            "userType=$userType, credentialRule=$credentialRule, recordVersion=$recordVersion)"

    /**
     * Compares every constructor value, including recordVersion; session is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetUserCommand) return false

        if (operation != other.operation) return false
        if (userSlot != other.userSlot) return false
        if (userName != other.userName) return false
        if (userStatus != other.userStatus) return false
        if (userType != other.userType) return false
        if (credentialRule != other.credentialRule) return false
        if (recordVersion != other.recordVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = operation.hashCode()
        // Kotlin's nullable hashCode gives 0 for null, so nullable fields hash the same way
        // recordVersion does.
        result = 31 * result + userSlot.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + userStatus.hashCode()
        result = 31 * result + userType.hashCode()
        result = 31 * result + credentialRule.hashCode()
        result = 31 * result + (recordVersion?.hashCode() ?: 0)
        return result
    }
}
