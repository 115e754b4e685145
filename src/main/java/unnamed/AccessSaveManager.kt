/*
 * Removes a managed user's credentials from a lock and moves the user onto a new access rule along
 * with the matching credential schedules. Each credential kind (entry code, RFID, fingerprint,
 * face) has its own delete method. That method returns success when the lock lacks the kind or the
 * user holds none; otherwise it runs an executor or entry-code sequence over a new
 * TransportMode.Fallback built on the shared lockConnection. updateGuestSchedule first changes the
 * user's server-side rule or guest access through mAugustAPIClient, and only after that succeeds
 * pushes the new schedule to the user's credentials on the lock. Outcomes are returned as Result
 * values.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FaceCoreExecutor
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.system.credential.core.ScheduleLoadExecutor
import com.bradalia.luna.utils.Result

/**
 * mAugustAPIClient is used only by the schedule path; lockConnection is wrapped in a fresh
 * TransportMode.Fallback for every lock operation.
 */
class AccessSaveManager(
    private val mAugustAPIClient: AugustAPIClientWrapper,
    private val lockConnection: ManagedLockConnection
) {

    /**
     * All four deletions run even when an earlier one fails, so one failing kind does not leave
     * the other kinds on the lock.
     */
    suspend fun deleteCredentialsForUser(lock: Lock, managedUser: User): Result<Unit> {

        val deleteEntryCode = deleteEntryCode(lock, managedUser)
        val deleteRFID = deleteRFID(lock, managedUser)
        val deleteFingerPrint = deleteFingerprint(lock, managedUser)

        /**
         *  delete face
         */
        val deleteFace = deleteFace(lock, managedUser)

        // Only the first failure in the order entry code, RFID, fingerprint, face is returned;
        // later failures are dropped. For example, if RFID and face both fail, the caller sees the
        // RFID failure.
        if (deleteEntryCode is Result.Failure) return deleteEntryCode
        if (deleteRFID is Result.Failure) return deleteRFID
        if (deleteFingerPrint is Result.Failure) return deleteFingerPrint
        if (deleteFace is Result.Failure) return deleteFace


        return Result.Success(Unit)

    }

    /**
     * Entry codes are removed by sending an update that carries the DELETING state, not by a clear
     * executor as the other kinds are. A lock without entry-code support, or a user without an
     * entry code, counts as success.
     */
    suspend fun deleteEntryCode(
        lock: Lock,
        managedUser: User
    ): Result<Unit> {

        if (!lock.supportsEntryCodes()) {
            logger.debug("lock do not support entry code, no need delete")
            return Result.Success(Unit)
        }

        logger.debug("try to delete entry code")

        val entryCode = lock.getEntryCode(managedUser) ?: return Result.Success(Unit)

        logger.debug("$managedUser had entry code, try to delete it ")

        // If already deleting, skip delete state change, delete entry code
        val credential =
            if (entryCode.state == EntryCodeState.DELETING) entryCode else Credential.copyCredential(
                entryCode,
                EntryCodeState.DELETING
            )

        // On failure the driver's own Result is returned unchanged, so its error reaches the
        // caller as is.
        val deleteEntryCode = EntryCodeSequenceDriverV2.Builder()
            .addUpdate(
                credential,
                lock,
                EntryCodeUser(managedUser),
                TransportMode.Fallback(lockConnection)
            )
            .execute()

        if (deleteEntryCode is Result.Success) {
            logger.debug("delete entry code success")
            return Result.Success(Unit)
        }

        logger.debug("delete entry code failure")
        return deleteEntryCode
    }

    /**
     * Uses a ClearType executor for the user's face. A failure is rebuilt as a new Result.Failure
     * keeping only the executor's exception.
     */
    suspend fun deleteFace(
        lock: Lock,
        managedUser: User
    ): Result<Unit> {

        if (!lock.supportsFace()) {
            logger.debug("lock do not support face, no need delete")
            return Result.Success(Unit)
        }

        logger.debug("try to delete face")

        val face = lock.getFaceByUser(managedUser) ?: return Result.Success(Unit)

        logger.debug("$managedUser had face, try to delete it ")

        val delete = FaceCoreExecutor(
            ExecutorType.ClearType(
                face,
                lock,
                TransportMode.Fallback(lockConnection)
            )
        ).execute()

        if (delete is Result.Failure) {

            logger.debug("delete face failure")
            return Result.Failure(delete.exception)
        }

        logger.debug("delete face success")

        return Result.Success(Unit)
    }

    /**
     * Same flow as deleteFace, applied to the user's fingerprint.
     */
    suspend fun deleteFingerprint(
        lock: Lock,
        managedUser: User
    ): Result<Unit> {

        if (!lock.supportsFingerPrint()) {
            logger.debug("lock do not support fingerprint, no need delete")
            return Result.Success(Unit)
        }

        logger.debug("try to delete fingerprint")

        val fingerPrint = lock.getFingerPrintByUser(managedUser) ?: return Result.Success(Unit)

        logger.debug("$managedUser had Fingerprint, try to delete it ")

        val delete = FingerprintCoreExecutor(
            ExecutorType.ClearType(
                fingerPrint,
                lock,
                TransportMode.Fallback(lockConnection)
            )
        ).execute()

        if (delete is Result.Failure) {

            logger.debug("delete fingerprint failure")
            return Result.Failure(delete.exception)

        }

        logger.debug("delete fingerprint success")

        return Result.Success(Unit)
    }

    /**
     * Same flow as deleteFace, applied to the user's RFID card, except that it does not log the
     * user before clearing.
     */
    suspend fun deleteRFID(
        lock: Lock,
        managedUser: User
    ): Result<Unit> {

        if (!lock.supportsRFID()) {
            logger.debug("lock do not support RFID, no need delete")
            return Result.Success(Unit)
        }

        logger.debug("try to delete RFID")

        val rfid = lock.getRFIDByUser(managedUser) ?: return Result.Success(Unit)

        val delete = RFIDCoreExecutor(
            ExecutorType.ClearType(
                rfid,
                lock,
                TransportMode.Fallback(lockConnection)
            )
        ).execute()

        if (delete is Result.Failure) {

            logger.debug("delete RFID failure")
            return Result.Failure(delete.exception)
        }

        logger.debug("delete RFID success")

        return Result.Success(Unit)
    }


    /**
     * Locks with a keypad association get a ScheduleLoadExecutor and all others a
     * ScheduleCoreExecutor, both returned as ScheduleCoreExecutor.
     */
    private suspend fun createScheduleExecutor(
        lock: Lock,
        executorType: ExecutorType<ScheduleCredential>
    ): ScheduleCoreExecutor {
        return when {
            lock.hasKeypadAssociation() -> ScheduleLoadExecutor(executorType)
            else -> ScheduleCoreExecutor(executorType)
        }
    }

    /**
     * Moves the user's phone or bridge access in three steps. First, when currentRule is non-null,
     * the user is taken off every rule the lock reports for them, not only currentRule. Next, the
     * user is removed from the lock. Finally, the user is either added under updatedRule or
     * re-added as a guest with no rule.
     */
    private suspend fun updateAccessSchedule(
        lock: Lock,
        managedUser: User,
        currentRule: Rule?,
        updatedRule: Rule?
    ): Result<Unit> {

        currentRule?.let {
            lock.getRulesForUser(managedUser)!!.forEach { rule ->
                mAugustAPIClient.removeUserFromRule(rule.identifier, managedUser.userID)
            }
        }
        // An exception while removing the user from the lock becomes a Failure and ends the method
        // before the user is added back.
        try {
            lock.removeUserFromLock(managedUser).awaitSingle()
        } catch (error: Exception) {
            logger.error("remove old rule with always fail")
            return Result.Failure(error)
        }
        // The let block always yields a Result, so the elvis branch runs only when updatedRule is
        // null. In that case the user is added back with AccessLevel2.GUEST and no rule. An
        // ApiEmpty response counts as a failure on both paths.
        return updatedRule?.let {
            when (val response = mAugustAPIClient.createRuleForUser(
                managedUser,
                lock.id,
                updatedRule
            )) {
                is ApiSuccess -> Result.Success(Unit)
                is ApiFailure -> Result.Failure(Error(response.message))
                is ApiEmpty -> Result.Failure(Error("wrong data"))
            }
        } ?: when (val response = mAugustAPIClient.addUserToLock(
            managedUser,
            lock,
            AccessLevel2.GUEST.level
        )) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiFailure -> Result.Failure(Error(response.message))
            is ApiEmpty -> Result.Failure(Error("fail add for lock"))
        }
    }

    /**
     * Access is changed before credentials, and credentials are updated only if the access change
     * succeeded. A credential failure after that point leaves the server-side access change in
     * place.
     */
    suspend fun updateGuestSchedule(
        lock: Lock,
        managedUser: User,
        currentRule: Rule?,
        updatedRule: Rule?
    ): Result<Unit> {
        val accessResult =
            updateAccessSchedule(lock, managedUser, currentRule, updatedRule)

        if (accessResult is Result.Failure) {
            logger.error("update lock , user: Phone/bridge access fail")
            return accessResult
        }

        val credentialsResult =
            updateUserCredentialsSchedule(lock, managedUser, currentRule, updatedRule)

        return credentialsResult
    }

    /**
     * Both schedules are built from the rules even when a rule is null. Locks with per-user
     * schedules update every credential slot the user holds; other locks update only the entry
     * code and the associated entry code.
     */
    suspend fun updateUserCredentialsSchedule(
        lock: Lock,
        managedUser: User,
        currentRule: Rule?,
        updatedRule: Rule?
    ): Result<Unit> {

        val oldSchedule = EntryCodeSchedule(currentRule)
        val newSchedule = EntryCodeSchedule(updatedRule)

        // When lock has per user schedules. Update each credential tied to current schedule 1 by 1.
        if (lock.capabilities?.supportsSchedulePerUser == true) {
            // Slots are collected without duplicates because several credential kinds can share a
            // slot. For example, an entry code and an RFID card both in slot 3 give the list [3],
            // so slot 3 gets a single schedule upload.
            val credentialSlots = mutableListOf<Int>()

            lock.takeIf { it.supportsEntryCodes() }?.getEntryCode(managedUser)?.let {
                if (!credentialSlots.contains(it.slot)) credentialSlots.add(it.slot)
            }

            lock.takeIf { it.supportsRFID() }?.getRFIDByUser(managedUser)?.let {
                if (!credentialSlots.contains(it.slot)) credentialSlots.add(it.slot)
            }

            lock.takeIf { it.supportsFingerPrint() }?.getFingerPrintByUser(managedUser)?.let {
                if (!credentialSlots.contains(it.slot)) credentialSlots.add(it.slot)
            }

            lock.takeIf { it.supportsFace() }?.getFaceByUser(managedUser)?.let {
                if (!credentialSlots.contains(it.slot)) credentialSlots.add(it.slot)
            }

            lock.takeIf { it.supportsAssociatedEntryCode() }?.getAssociatedEntryCode(managedUser)
                ?.let {
                    if (!credentialSlots.contains(it.slot)) credentialSlots.add(it.slot)
                }

            // One uploader is shared by all slot uploads and the final sync.
            val uploader = ScheduleCredentialUploader(lock)

            // map runs the upload for every slot even after one fails. Each credential carries the
            // old schedule, while the executor intent carries the new one.
            val driver = credentialSlots.map { slot ->

                val credential = ScheduleCredential(
                    managedUser.userID,
                    lock.id,
                    slot,
                    null,
                    oldSchedule
                )

                val executorType = ExecutorType.ExecutorLoadIntent.Scheduled(
                    credential,
                    lock,
                    TransportMode.Fallback(lockConnection),
                    managedUser.userID,
                    slot,
                    newSchedule
                )

                uploader.execute(createScheduleExecutor(lock, executorType))
            }

            // The individual slot errors are replaced by one generic IllegalStateException, and
            // the sync below is skipped.
            if (driver.any { it is Result.Failure }) {
                logger.error("update per user schedule failed")
                return Result.Failure(IllegalStateException("update per user schedule failed"))
            }

            // Reached only once every slot upload has succeeded; the method then returns success.
            uploader.syncPerUserSchedules(TransportMode.Fallback(lockConnection), true)
            logger.debug("update Per User Schedule Success")
            return Result.Success(Unit)

        }

        // Without per user schedules only entry codes carry the new schedule
        if (!lock.supportsEntryCodes()) {
            return Result.Success(Unit)
        }

        // The schedule is assigned to the lock's own credential object before the push, so that
        // object holds the new schedule even if the push fails. The credential's own user is used
        // when present; otherwise managedUser is wrapped.
        val associatedEntryCodeResult =
            lock.getAssociatedEntryCode(managedUser)?.let { associatedEntryCode ->
                associatedEntryCode.schedule = newSchedule

                EntryCodeSequenceDriverV2.Builder()
                    .addUpdate(
                        associatedEntryCode,
                        lock,
                        associatedEntryCode.user ?: EntryCodeUser(managedUser),
                        TransportMode.Fallback(lockConnection)
                    )
                    .execute()
            } ?: Result.Success(Unit)

        // Runs even when the associated entry code update has already failed; both results are
        // checked only afterwards.
        val entryCodeResult =
            lock.getEntryCode(managedUser)?.let { entryCode ->
                entryCode.schedule = newSchedule
                EntryCodeSequenceDriverV2.Builder()
                    .addUpdate(
                        entryCode,
                        lock,
                        entryCode.user ?: EntryCodeUser(managedUser),
                        TransportMode.Fallback(lockConnection)
                    )
                    .execute()
            } ?: Result.Success(Unit)

        // If both updates fail, the associated entry code failure is the one returned.
        if (associatedEntryCodeResult is Result.Failure) {
            logger.errorWithThrowable(associatedEntryCodeResult.error, "sync associated pin fail, error info is ")
            return associatedEntryCodeResult
        }

        if (entryCodeResult is Result.Failure) {
            logger.errorWithThrowable(entryCodeResult.error, "sync entry code fail, error info is ")
            return entryCodeResult
        }


        return Result.Success(Unit)
    }

    companion object {
        /**
         * A single logger tagged with the class's simple name, shared by all instances.
         */
        private val logger = AugustLogging.getLogger(AccessSaveManager::class.java.simpleName)
    }

}
