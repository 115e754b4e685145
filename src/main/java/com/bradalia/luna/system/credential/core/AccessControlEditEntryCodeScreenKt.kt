/*
 * Models a closed set of variants that each pair a credential with a lock and a transport mode, so
 * a `when` over the root type must handle every case. Variants are grouped under two sealed
 * subclasses: one whose credential is always present, and one whose credential may be null and
 * which also carries user or schedule data. RFID variants additionally hold a code wrapper.
 */
package com.bradalia.luna.system.credential.core

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import unnamed.TransportMode

/**
 * The `out V` makes the type covariant, so a value typed with a specific credential subtype can be
 * passed where the root credential type is expected.
 */
sealed class AccessControlEditEntryCodeScreenKt<out V : CredentialRoot> {

  data class DeleteIntentCommit<out V : CredentialRoot>
    (override val innerCredential: V, override val lock: Lock, override val transportMode: TransportMode) :
    AccessControlEditEntryCodeScreenKt<V>()

  data class ClearCredential<out V : CredentialRoot>
    (override val innerCredential: V, override val lock: Lock, override val transportMode: TransportMode) :
    AccessControlEditEntryCodeScreenKt<V>()

  /**
   * Unlike the two preceding variants, transportMode here is a `var`; it can only be reassigned
   * through the concrete type, because the root declares it as `val`.
   */
  data class DeleteCommit<out V : CredentialRoot>
    (override val innerCredential: V, override val lock: Lock, override var transportMode: TransportMode) :
    AccessControlEditEntryCodeScreenKt<V>()

  /**
   * Both subclasses narrow innerCredential to non-null V and keep transportMode reassignable.
   */
  sealed class CodedCredential<out V : CredentialRoot>
    (override val innerCredential: V, override val lock: Lock, override var transportMode: TransportMode) :
    AccessControlEditEntryCodeScreenKt<V>() {

    data class Credential<out V : CredentialRoot>
      (override val innerCredential: V, override val lock: Lock, override var transportMode: TransportMode) :
      CodedCredential<V>(innerCredential, lock, transportMode)

    data class RFID<out V : CredentialRoot>
      (override val innerCredential: V,
       override val lock: Lock,
       override var transportMode: TransportMode,
       val codeWrapper: RFIDCoreExecutor.CodeWrapper) :
      CodedCredential<V>(innerCredential, lock, transportMode)

  }

  /**
   * Subclasses here may hold a null credential.
   */
  sealed class NoOpItemCallback<out V : CredentialRoot>
    (override val innerCredential: V?, override val lock: Lock, override val transportMode: TransportMode) :
    AccessControlEditEntryCodeScreenKt<V>() {

    data class Credential<out V : CredentialRoot>(
      override val innerCredential: V?,
      val isInvite: Boolean,
      val user: User,
      override val lock: Lock,
      override val transportMode: TransportMode,
      val cachedUnverifiedUserId: String?
    ) :
      NoOpItemCallback<V>(innerCredential, lock, transportMode)

    data class RFID<out V : CredentialRoot>(
      override val innerCredential: V?,
      val isInvite: Boolean,
      val user: User,
      override val lock: Lock,
      override val transportMode: TransportMode,
      val codeWrapper: RFIDCoreExecutor.CodeWrapper,
      val cachedUnverifiedUserId: String?
    ) : NoOpItemCallback<V>(innerCredential, lock, transportMode)

    data class Schedule<out V : CredentialRoot>(
      override val innerCredential: V?,
      override val lock: Lock,
      override val transportMode: TransportMode,
      val userId: String,
      val slot: Int,
      val schedule: EntryCodeSchedule?
    ) :
      NoOpItemCallback<V>(innerCredential, lock, transportMode)

  }

  /**
   * Declared nullable because the NoOpItemCallback variants allow null; every other variant
   * overrides it with non-null V.
   */
  abstract val innerCredential: V?
  abstract val lock: Lock
  abstract val transportMode: TransportMode

}
