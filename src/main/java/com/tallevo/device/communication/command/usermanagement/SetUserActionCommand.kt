/*
 * Builds and sends the lock's user-management commands (major 0x82) for one user slot, picking a
 * subcommand and payload from the sealed Action. executeBleCommand maps each action to a
 * subcommand. sendSubcommand records that subcommand in pendingSubcommand, and writeFramed writes
 * the subcommand byte, the slot and then the action's payload. filterResponse checks replies
 * against pendingSubcommand and the resolved slot. SetName alone sends several frames and waits
 * for each reply itself, so its chunks go out strictly in order.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.notification.usermanagement.SetUserActionResultNotification
import java.io.DataOutput
import java.util.Collections
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.CredentialRule
import unnamed.OperationType
import unnamed.buildCommandFrame
import unnamed.CommandValidator
import unnamed.writeShortLittleEndian

class SetUserActionCommand(
    val userSlot: Int?,
    val action: Action,
) : SingleResponseCommand<SetUserActionResultNotification>() {

    /**
     * bit is 1-based: writeStartTransaction sets bit (bit - 1), so UserType gives 0x01 and
     * UserName gives 0x08.
     */
    enum class UserField(internal val bit: Int) {
        UserType(1),
        UserStatus(2),
        CredentialRule(3),
        UserName(4),
    }

    sealed class Action {

        data class StartTransaction(
            val operation: OperationType,
            val fields: Set<UserField>,
        ) : Action() {

            init {
                // An empty set would produce a zero field bitmask.
                require(fields.isNotEmpty()) {
                    "Fields is empty"
                }
            }
        }

        data class CommitTransaction(
            val recordVersion: Int?,
        ) : Action()

        data class ClearUser(
            val recordVersion: Int?,
        ) : Action()

        data object ClearAllUsers : Action()

        data class SetBasicInfo(
            val userType: LockUserType?,
            val userStatus: LockUserStatus?,
            val credentialRule: CredentialRule?,
        ) : Action() {
            init {
                require(listOfNotNull(userType, userStatus, credentialRule).isNotEmpty()) {
                    "At least one argument should be non-null"
                }
            }
        }

        data class SetName(
            val userName: String,
        ) : Action() {
            init {
                // The limit counts UTF-8 bytes, not characters, so a name splits into at most four
                // 8-byte chunks, sent as subcommands 4 to 7.
                require(userName.toByteArray(Charsets.UTF_8).size <= 32) {
                    "Name can't be longer than 32 bytes"
                }
            }
        }
    }

    /**
     * Equality, hash and toString cover only userSlot and action; pendingSubcommand is left out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetUserActionCommand) return false
        if (userSlot != other.userSlot) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var result = userSlot?.hashCode() ?: 0
        result = 31 * result + action.hashCode()
        return result
    }

    override fun toString(): String {
        return "SetUserActionCommand(userSlot=$userSlot, action=$action)"
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        when (action) {
            is Action.StartTransaction -> {
                sendSubcommand(subcommand = 0, writePayload = ::writeStartTransaction)
            }
            is Action.CommitTransaction -> {
                sendSubcommand(subcommand = 1, writePayload = ::writeCommitTransaction)
            }
            is Action.ClearUser -> {
                sendSubcommand(subcommand = 2, writePayload = ::writeClearUser)
            }
            is Action.ClearAllUsers -> {
                // Shares subcommand 2 with ClearUser but writes no payload; with a null slot,
                // resolveUserSlot writes 0xFFFE.
                sendSubcommand(subcommand = 2)
            }
            is Action.SetBasicInfo -> {
                sendSubcommand(subcommand = 3, writePayload = ::writeSetBasicInfo)
            }
            is Action.SetName -> {
                val baseSubcommand = 4
                // For example, a 10-byte name gives chunks of 8 and 2 bytes, sent as subcommands 4
                // and 5, with the second padded by six zeros. An empty name gives no chunks, so
                // nothing is sent.
                val nameBytes = action.userName.toByteArray(Charsets.UTF_8).toList().chunked(8).map { it.toByteArray() }
                for ((index, nameChunk) in nameBytes.withIndex()) {
                    val subcommand = baseSubcommand + index
                    sendSubcommand(subcommand = subcommand) {
                        // Each name chunk is zero-padded to 8 bytes
                        val paddedChunk = if (nameChunk.size < 8) {
                            nameChunk + Collections.nCopies(8 - nameChunk.size, 0.toByte())
                        } else {
                            nameChunk
                        }
                        it.write(paddedChunk)
                    }
                    // Waits up to 3000 ms for this chunk's reply, matched by subcommand and slot,
                    // before the next chunk is sent.
                    val result = awaitNotification(
                        notification = SetUserActionResultNotification::class.java,
                        timeoutMillis = 3000,
                    ) { it.subcommand == subcommand && it.userSlot == resolveUserSlot(userSlot) }
                    checkResultStatus(result)
                }
            }
        }
    }

    private fun writeStartTransaction(output: DataOutput) {
        val startTransaction = action as Action.StartTransaction
        output.writeByte(startTransaction.operation.toOperationCode())
        // ORs one bit per field, so {UserType, UserName} gives 0x01 or 0x08 = 0x09.
        val bitmask = startTransaction.fields.fold(0) { acc, field ->
            acc or (1 shl (field.bit - 1))
        }
        output.writeByte(bitmask)
    }

    private fun writeCommitTransaction(output: DataOutput) {
        val commit = action as Action.CommitTransaction
        // A null recordVersion is written as 0xFFFF.
        output.writeShortLittleEndian(commit.recordVersion ?: 0xFFFF)
    }

    private fun writeClearUser(output: DataOutput) {
        val commit = action as Action.ClearUser
        output.writeShortLittleEndian(commit.recordVersion ?: 0xFFFF)
    }

    private fun writeSetBasicInfo(output: DataOutput) {
        val setBasicInfo = action as Action.SetBasicInfo
        // Each null field is written as 0xFF.
        output.writeByte(setBasicInfo.userType?.code ?: 0xFF)
        output.writeByte(setBasicInfo.userStatus?.code ?: 0xFF)
        output.writeByte(setBasicInfo.credentialRule?.code ?: 0xFF)
    }

    @Volatile
    private var pendingSubcommand: Int? = null

    private suspend fun CommandProtocol.sendSubcommand(
        subcommand: Int,
        writePayload: (DataOutput) -> Unit = {},
    ) {
        // Set before posting so that filterResponse compares replies against this subcommand;
        // @Volatile makes the write visible to other threads.
        pendingSubcommand = subcommand
        val frame = buildCommandFrame(
            commandMajor = 0x82,
            payloadWriter = { writeFramed(subcommand, writePayload, it) },
        )
        postCommand(commandPacket = frame)
    }

    private fun writeFramed(
        subcommand: Int,
        writePayload: (DataOutput) -> Unit,
        output: DataOutput,
    ) {
        // Frame payload layout: subcommand byte, then the slot as a little-endian short, then the
        // action's own bytes.
        output.writeByte(subcommand)
        output.writeShortLittleEndian(
            value = resolveUserSlot(userSlot),
        )
        writePayload(output)
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * Accepts only replies to the pending subcommand. With a null slot, a commit reply (subcommand
     * 1) matches any slot; every other reply must carry the resolved slot.
     */
    override fun filterResponse(response: SetUserActionResultNotification): Boolean =
        response.subcommand == pendingSubcommand &&
                (userSlot == null && response.subcommand == 1 || response.userSlot == resolveUserSlot(userSlot))

    /**
     * Resolves a null slot by action. ClearUser throws IllegalStateException when its frame is
     * built, ClearAllUsers uses 0xFFFE, and every other action uses 0xFFFD.
     */
    private fun resolveUserSlot(userSlot: Int?): Int =
        userSlot ?: when (action) {
            is Action.ClearUser -> {
                error("userSlot is null")
            }
            is Action.ClearAllUsers -> {
                0xFFFE
            }
            else -> {
                0xFFFD
            }
        }

    init {
        // Only explicit slots are validated; a null slot is resolved later, when frames are
        // written.
        if (userSlot != null) {
            CommandValidator.validateUserSlot(userSlot)
        }
    }

    companion object {

        /**
         * Maps the operation to its payload byte: Create is 0, Modify is 1.
         */
        private fun OperationType.toOperationCode(): Int = when (this) {
            OperationType.Create -> 0
            OperationType.Modify -> 1
        }
    }
}
