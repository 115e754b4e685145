package com.bradalia.luna.system.credential.core

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import unnamed.TransportMode

/**
 * The step a CoreExecutor starts from for one credential on one lock, and how it reaches the lock.
 * A load starts with the intent (ExecutorLoadIntent) and goes on to the lock and the commit
 * (ExecutorLoadCommit); a delete goes from DeleteIntentType to DeleteCommitType; ClearType removes
 * a credential whatever its state. The transport mode is refreshed before the lock is reached.
 */
sealed class ExecutorType<out T : CredentialRoot>(
    val root: T?,
    val lock: Lock,
    transportMode: TransportMode
) {
    var transportMode: TransportMode = transportMode
        private set

    fun updateTransportMode(transportMode: TransportMode) {
        this.transportMode = transportMode
    }

    sealed class ExecutorLoadIntent<out T : CredentialRoot>(
        root: T?,
        lock: Lock,
        transportMode: TransportMode
    ) : ExecutorType<T>(root, lock, transportMode) {

        /**
         * A schedule to write to the lock for otherUserId's slot; value is the schedule credential
         * as the lock holds it now.
         */
        class Scheduled(
            val value: ScheduleCredential,
            lock: Lock,
            transportMode: TransportMode,
            val otherUserId: String,
            val slot: Int,
            val schedule: EntryCodeSchedule
        ) : ExecutorLoadIntent<ScheduleCredential>(value, lock, transportMode)

        /**
         * A fingerprint, face or RF credential to load for user. credential is the one the user
         * already has on this lock (null if none). In invite mode (isInvite) the server creates a
         * credential-only user, whose id (inviteUserId) is known once it exists.
         */
        open class Credential(
            val credential: com.bradalia.luna.model.credential.Credential?,
            val isInvite: Boolean,
            val user: User,
            lock: Lock,
            transportMode: TransportMode,
            val inviteUserId: String?
        ) : ExecutorLoadIntent<com.bradalia.luna.model.credential.Credential>(credential, lock, transportMode) {
            /** The slot of the credential the user already has, if any. */
            val slot: Int?
                get() = credential?.slot
        }

        /** An RF card to load; codeWrapper tells whether the card also needs its 2FA code. */
        class RFID(
            credential: com.bradalia.luna.model.credential.Credential?,
            isInvite: Boolean,
            user: User,
            lock: Lock,
            transportMode: TransportMode,
            val codeWrapper: RFIDCoreExecutor.CodeWrapper,
            inviteUserId: String?
        ) : Credential(credential, isInvite, user, lock, transportMode, inviteUserId)

        /** A credential whose load waits for the lock. */
        class Pending<out T : CredentialRoot>(
            val credential: T,
            lock: Lock,
            transportMode: TransportMode
        ) : ExecutorLoadIntent<T>(credential, lock, transportMode)

        /** A credential whose load the lock refuses for now. */
        class Blocked<out T : CredentialRoot>(
            val credential: T,
            lock: Lock,
            transportMode: TransportMode
        ) : ExecutorLoadIntent<T>(credential, lock, transportMode)
    }

    sealed class ExecutorLoadCommit<out T : CredentialRoot>(
        val credential: T,
        lock: Lock,
        transportMode: TransportMode
    ) : ExecutorType<T>(credential, lock, transportMode) {

        /** The credential the server created for the load intent, to send to the lock and commit. */
        class Committed<out T : CredentialRoot>(
            credential: T,
            lock: Lock,
            transportMode: TransportMode
        ) : ExecutorLoadCommit<T>(credential, lock, transportMode)

        /** The RF card the server created, sent to the lock with its 2FA code when codeWrapper asks for it. */
        class RFID(
            credential: com.bradalia.luna.model.credential.Credential,
            lock: Lock,
            transportMode: TransportMode,
            val codeWrapper: RFIDCoreExecutor.CodeWrapper
        ) : ExecutorLoadCommit<com.bradalia.luna.model.credential.Credential>(credential, lock, transportMode)
    }

    class DeleteIntentType<out T : CredentialRoot>(
        val credential: T,
        lock: Lock,
        transportMode: TransportMode
    ) : ExecutorType<T>(credential, lock, transportMode)

    class DeleteCommitType<out T : CredentialRoot>(
        val credential: T,
        lock: Lock,
        transportMode: TransportMode
    ) : ExecutorType<T>(credential, lock, transportMode)

    /** Removes the credential from the lock and the server, from whatever state it is in. */
    class ClearType<out T : CredentialRoot>(
        val credential: T,
        lock: Lock,
        transportMode: TransportMode
    ) : ExecutorType<T>(credential, lock, transportMode)
}
