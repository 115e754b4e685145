/*
 * Defines a closed set of sync events, so a when over SyncEvent can be checked for exhaustiveness.
 * Events with no data are singleton objects compared by identity, and the rest are classes
 * exposing their data as properties. Four credential events take a Credential in their constructor
 * and expose it through CredentialProvider. The deleted, removed and switch events carry a
 * CredentialInfo instead.
 */
package unnamed

import androidx.annotation.Keep
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.model.credentials.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo

@Keep
sealed class SyncEvent {

    object ConnectedEvent : SyncEvent()

    @Keep
    object DisconnectedEvent : SyncEvent()

    object IdleEvent : SyncEvent()

    object PingEvent : SyncEvent()

    object StartEvent : SyncEvent()

    object StopEvent : SyncEvent()

    object SyncCompleteEvent : SyncEvent()

    object SyncFailedEvent : SyncEvent()

    object RefreshEvent : SyncEvent()

    object ResetEvent : SyncEvent()

    object ClearEvent : SyncEvent()

    object LogoutEvent : SyncEvent()

    object TimeoutEvent : SyncEvent()

    class PayloadEvent : SyncEvent() {
        val payload: Outcome<*>
            get() = TODO()
    }

    /**
     * The T : Any bound makes value non-null for any type chosen.
     */
    class GenericEvent<T : Any> : SyncEvent() {
        val value: T
            get() = TODO()
    }

    class RetryEvent : SyncEvent() {
        val code: Int
            get() = TODO()
    }

    class PayloadErrorEvent : SyncEvent() {
        val payload: Outcome<*>
            get() = TODO()
    }

    class SyncRequest : SyncEvent() {
        // Each category maps to the sync subjects it covers
        enum class SyncCategory(vararg internal val syncSubjects: SyncSubject) {
            /**
             * Every category lists one scope, though the vararg constructor would accept several.
             */
            OFFLINE_KEYS(
                SyncScope.Keys),
            CREDENTIALS(
                SyncScope.Credentials),
            TIME(
                SyncScope.DateTime),
            UNITY_HOST_LOCK_INFO(
                SyncScope.UnityHostLockInfo);

        }

        /**
         * Holds categories rather than subjects; the covered SyncSubject values come from each
         * category's syncSubjects.
         */
        val subjects: Array<SyncCategory>
            get() = TODO()
    }

    class TimeZoneOffsetsEvent : SyncEvent() {
        val timeZoneOffsets: TimeZoneOffsets
            get() = TODO()
    }

    class TimestampEvent : SyncEvent() {
        val timestamp: Long
            get() = TODO()
    }

    class LockInfoEvent : SyncEvent() {
        val lockInfo: AbstractSessionBase
            get() = TODO()
    }

    class KeyDataEvent : SyncEvent() {
        val key: ByteArray
            get() = TODO()

        val version: Int
            get() = TODO()
    }

    class NamedValueEvent : SyncEvent() {
        /**
         * Only name is nullable; value is typed as a non-null string.
         */
        val name: String?
            get() = TODO()

        val value: String
            get() = TODO()
    }

    /**
     * The constructor argument backs the overridden CredentialProvider property, so code can read
     * credential from the added, updated, pending and confirmed events through that one interface.
     */
    class CredentialAddedEvent(credential: Credential) : CredentialProvider, SyncEvent() {
        override val credential: Credential = credential

    }

    class CredentialUpdatedEvent(credential: Credential) : CredentialProvider, SyncEvent() {
        override val credential: Credential = credential

    }

    /**
     * Carries a CredentialInfo, not a Credential, and does not implement CredentialProvider.
     */
    class CredentialDeletedEvent : SyncEvent() {
        val credential: CredentialInfo
            get() = TODO()
    }

    class CredentialRemovedEvent : SyncEvent() {
        val credential: CredentialInfo
            get() = TODO()
    }

    class CredentialPendingEvent(credential: Credential) : CredentialProvider, SyncEvent() {
        override val credential: Credential = credential

    }

    class CredentialConfirmedEvent(credential: Credential) : CredentialProvider, SyncEvent() {
        override val credential: Credential = credential

    }

    class CredentialSwitchEvent : SyncEvent() {
        val credential: CredentialInfo
            get() = TODO()
    }

    class MessageEvent : SyncEvent() {
        val message: String
            get() = TODO()
    }

    companion object {
        private val TAG = SyncEvent::class.java.simpleName
    }

}
