/*
 * Builds and sends a BLE lock command that carries out one step of a user-credential change:
 * starting a transaction, setting basic info, streaming credential bytes, clearing one or all
 * credentials, or committing. Each frame goes out under opcode 132 with a payload of subcommand
 * byte, credential type code and little-endian credential slot, followed by a tail specific to the
 * action. The last subcommand sent is recorded so filterResponse can match the single result
 * notification to it. SetCredential instead sends one frame per 8-byte chunk and waits up to 3
 * seconds for each chunk's matching notification, checking it before the next chunk goes out.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.usermanagement.SetUserCredentialActionResultNotification
import java.io.DataOutput
import java.util.Collections
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.OperationType
import unnamed.CommandValidator
import unnamed.buildCommandFrame
import unnamed.valueToString
import unnamed.writeShortLittleEndian

data class SetUserCredentialActionCommand(
    val credentialType: CredentialType,
    val credentialSlot: Int?,
    val action: Action
): SingleResponseCommand<SetUserCredentialActionResultNotification>() {
    init {
        CommandValidator.validateCredentialType(credentialType)
        // A null slot is not validated here; it is resolved later by resolveCredentialSlot.
        credentialSlot?.let(CommandValidator::validateCredentialSlot)
    }

    sealed class Action {
        data object CommitTransaction : Action()
        data class StartTransaction(val operation: OperationType, val userSlot: Int, val userSlotUniqueId: Int?) :
            Action() {
            init {
                CommandValidator.validateUserSlot(userSlot)
            }
        }

        data class SetBasicInfo(val credentialLength: Int) : Action() {
            init {
                // Construction fails with IllegalArgumentException above 16 bytes, which keeps
                // SetCredential to at most two 8-byte packets.
                require(credentialLength <= MAX_CREDENTIAL_LENGTH) {
                    "Credential length can't exceed $MAX_CREDENTIAL_LENGTH bytes"
                }
            }
        }

        data class SetCredential(val data: ByteArray) : Action() {
            init {
                require(data.size <= MAX_CREDENTIAL_LENGTH) {
                    "Credential data can't exceed $MAX_CREDENTIAL_LENGTH bytes"
                }
            }

            /**
             * Compares array contents, because the data class default would compare the ByteArray
             * by identity.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SetCredential) return false

                return data.contentEquals(other.data)
            }

            override fun hashCode(): Int {
                return data.contentHashCode()
            }

            override fun toString(): String {
                return "SetCredential(data=${data.valueToString()})"
            }
        }

        data class ClearCredential(val userSlot: Int, val userSlotUniqueId: Int?) : Action() {
            init {
                CommandValidator.validateUserSlot(userSlot)
            }
        }

        data object ClearAllCredentials : Action()
    }

    /**
     * Volatile so that filterResponse, which may run on another thread, sees the value most
     * recently set by executeCommand.
     */
    @Volatile
    private var lastSubcommand: Int? = null

    override fun filterResponse(notification: SetUserCredentialActionResultNotification): Boolean {
        val subcommand = notification.subcommand
        // The subcommand and type must both match. A commit sent without a slot accepts any slot
        // in the reply; otherwise the reply slot must equal the resolved one, e.g.
        // ClearAllCredentials with a null slot expects 0xfffe.
        return subcommand == lastSubcommand &&
                notification.credentialType == credentialType &&
                ((notification.subcommand == SUBCOMMAND_COMMIT_TRANSACTION && credentialSlot == null) ||
                        notification.credentialSlot == resolveCredentialSlot(credentialSlot))
    }

    /**
     * An explicit slot always wins. ClearCredential without one throws IllegalStateException,
     * which surfaces when the frame is written. ClearAllCredentials falls back to 0xfffe and every
     * other action to 0xfffd.
     */
    fun resolveCredentialSlot(credentialSlot: Int?): Int {
        return when {
            credentialSlot != null -> credentialSlot
            action is Action.ClearCredential -> error("credentialSlot is null")
            action is Action.ClearAllCredentials -> CREDENTIAL_SLOT_ALL_CREDENTIALS
            else -> DEFAULT_CREDENTIAL_SLOT
        }
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        when (action) {
            is Action.CommitTransaction -> {
                executeCommand(SUBCOMMAND_COMMIT_TRANSACTION)
            }

            is Action.StartTransaction -> {
                executeCommand(SUBCOMMAND_START_TRANSACTION) {
                    writeStartTransaction(action)
                }
            }

            is Action.SetCredential -> {
                // Credential data goes out in 8-byte packets, each one acknowledged before the next is sent
                action.data.asIterable().chunked(MAX_DATA_PER_SET_PACKET) { it.toByteArray() }
                    .forEachIndexed { index, subPacket ->
                        val subcommand = SUBCOMMAND_ADDITIONAL_PACKET + index
                        // Chunk index offsets the subcommand: 10 bytes become chunks of 8 and 2,
                        // sent as subcommands 4 and 5, with the second padded. Empty data yields
                        // no chunks, so nothing is sent.
                        executeCommand(subcommand) {
                            writePaddedCredential(subPacket)
                        }
                        val result = awaitNotification(SetUserCredentialActionResultNotification::class.java, timeoutMillis = 3_000) { notification ->
                            notification.matchesNotification(subcommand)
                        }
                        // Each chunk's result is checked before the next chunk is sent.
                        checkResultStatus(result)
                    }
            }

            is Action.SetBasicInfo -> {
                executeCommand(SUBCOMMAND_SET_BASIC_INFO) {
                    writeSetBasicInfo(action)
                }
            }

            is Action.ClearCredential -> {
                executeCommand(SUBCOMMAND_CLEAR_CREDENTIAL) {
                    writeClearCredential(action)
                }
            }

            is Action.ClearAllCredentials -> {
                executeCommand(SUBCOMMAND_CLEAR_CREDENTIAL) {
                    writeClearAllCredentials()
                }
            }
        }
    }

    /**
     * The subcommand is stored before posting, so a reply arriving right after the post is
     * filtered against the right subcommand.
     */
    private suspend fun CommandProtocol.executeCommand(subcommand: Int, writePayload: DataOutput.() -> Unit = { writeEmptyPayload() }) {
        lastSubcommand = subcommand
        postCommand(
            commandPacket = buildCommandFrame(COMMAND_OP_CODE) {
                it.writeCommandPayload(subcommand, writePayload)
            }
        )
    }

    /**
     * Unlike filterResponse, this has no exception for commit, since it only serves the
     * SetCredential chunks.
     */
    private fun SetUserCredentialActionResultNotification.matchesNotification(subcommand: Int): Boolean {
        return this.subcommand == subcommand &&
                credentialType == this@SetUserCredentialActionCommand.credentialType &&
                credentialSlot == resolveCredentialSlot(this@SetUserCredentialActionCommand.credentialSlot)
    }

    private fun DataOutput.writeCommandPayload(
        subcommand: Int,
        writePayload: DataOutput.() -> Unit
    ) {
        // writeByte keeps only the low 8 bits, so subcommand and type code occupy one byte each.
        writeByte(subcommand)
        writeByte(credentialType.code())
        writeShortLittleEndian(resolveCredentialSlot(credentialSlot))
        writePayload()
    }

    private fun DataOutput.writeEmptyPayload() {}

    private fun DataOutput.writeStartTransaction(action: Action.StartTransaction) {
        writeByte(action.operation.toOperationCode())
        writeShortLittleEndian(action.userSlot)
        // A missing unique id is sent as 0xffff.
        writeShortLittleEndian(action.userSlotUniqueId ?: 0xffff)
    }

    private fun DataOutput.writeSetBasicInfo(action: Action.SetBasicInfo) {
        writeShortLittleEndian(action.credentialLength)
    }

    private fun DataOutput.writePaddedCredential(data: ByteArray) {
        // Pads a short final chunk with zeros, e.g. 2 bytes plus 6 zeros, so every packet carries
        // exactly 8 data bytes; chunked never yields more than 8.
        val fixedLengthData = if (data.size < MAX_DATA_PER_SET_PACKET) {
            data + Collections.nCopies(MAX_DATA_PER_SET_PACKET - data.size, 0.toByte())
        } else {
            data
        }
        write(fixedLengthData)
    }

    private fun DataOutput.writeClearCredential(action: Action.ClearCredential) {
        writeShortLittleEndian(action.userSlot)
        writeShortLittleEndian(action.userSlotUniqueId ?: 0xffff)
    }

    private fun DataOutput.writeClearAllCredentials() {
        // Same layout as ClearCredential's tail, with fixed values 0xFFFE and 0xFFFF in place of
        // user slot and unique id.
        writeShortLittleEndian(0xFFFE)
        writeShortLittleEndian(0xFFFF)
    }

    /**
     * Create is sent as 0 and Modify as 1 in the first byte of the start-transaction tail.
     */
    private fun OperationType.toOperationCode(): Int = when (this) {
        OperationType.Create -> 0
        OperationType.Modify -> 1
    }

    companion object {
        const val COMMAND_OP_CODE = 132
        const val MAX_DATA_PER_SET_PACKET = 8
        const val SUBCOMMAND_COMMIT_TRANSACTION = 0x01
        /**
         * Base subcommand for credential chunks; chunk n is sent as 4 + n.
         */
        const val SUBCOMMAND_ADDITIONAL_PACKET = 4
        const val SUBCOMMAND_CLEAR_CREDENTIAL = 2
        const val SUBCOMMAND_START_TRANSACTION = 0
        const val SUBCOMMAND_SET_BASIC_INFO = 3
        const val MAX_CREDENTIAL_LENGTH = 16
        const val DEFAULT_CREDENTIAL_SLOT = 0xfffd
        const val CREDENTIAL_SLOT_ALL_CREDENTIALS = 0xfffe
    }
}
