/*
 * Keeps a lock's credentials in a local DBFlow table and refreshes them from the server API.
 * CredentialRepository passes reads to its nested Local class, which queries CredentialData rows
 * by lock, user and type and maps them to Credential objects. Refreshes go through Remote, which
 * fetches credentials grouped by EntryCodeState and, for locks with per-user schedules, overwrites
 * each credential's schedule from a second API call. updateCredential replaces the lock's stored
 * rows only after a successful fetch, and the Rx methods wrap the suspend calls in a Single.
 */
package unnamed

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import biweekly.util.ListMultimap
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.intermediary.credential.CredentialData
import com.bradalia.luna.model.intermediary.credential.CredentialDataMapper
import com.bradalia.luna.model.intermediary.credential.CredentialData_Table
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Repository responsible for credentials. Stores/loads [CredentialData] by calling the API and storing it in db.
 */
class CredentialRepository(
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    credentialDataMapper: CredentialDataMapper
) {

    companion object {
        /**
         * Shared by the nested Local and Remote classes, so their log lines all appear under the
         * repository's simple name.
         */
        private val logger = LoggerFactory.getLogger(CredentialRepository::class.simpleName)
    }

    /**
     * Both helpers are built once per repository; Remote creates its API wrapper here, at
     * repository construction.
     */
    private val local = Local(credentialDataMapper)
    private val remote = Remote()

    fun clearLock(lockId: String) {
        local.deleteByLock(lockId)
    }

    /**
     * Reads only from the server and never touches the database; a Failure result is rethrown
     * inside map, so the Single ends with an error instead of emitting a Result.
     */
    fun getAllEntryCodesToSyncRx(lock: Lock, type: CredentialType?): Single<ListMultimap<EntryCodeState, Credential>> {
        return rxSingle {
            remote.getCredentialsByType(
                lock.id,
                lock.supportsSchedulePerUser(),
                type
            )
        }.map { map ->
            when (map) {
                is Result.Success -> ListMultimap(map.value)
                is Result.Failure -> throw map.exception
            }
        }
    }

    /**
     * Local-only read; returns what the last refresh stored, minus rows the mapper could not
     * convert.
     */
    fun getCredentialsByType(lockId: String, credentialType: CredentialType): List<Credential> {
        return local.getCredentialsByType(lockId, credentialType)
    }

    fun getCredential(lockId: String, userId: String, credentialType: CredentialType): Credential? {
        return local.getCredential(lockId, userId, credentialType)
    }

    /**
     * Takes the schedule of whichever stored credential for the user comes first, so it is null
     * both when the user has no rows and when that first credential carries no schedule.
     */
    fun getSchedule(lockId: String, userID: String): EntryCodeSchedule? {
        return local.getCredentialsByUser(lockId, userID).firstOrNull()?.schedule
    }

    @VisibleForTesting
    fun getRemote(): Remote {
        return remote
    }

    /**
     * Only the string id inside DeviceId is used for the lookup.
     */
    fun hasCredentialsOfType(lockId: DeviceId, credentialType: CredentialType): Boolean {
        return local.hasCredentialsOfType(lockId.id, credentialType)
    }

    suspend fun updateCredential(lockId: String): Result<List<Credential>> {
        // A lock with no cached capabilities is treated as not supporting per-user schedules, so
        // the extra schedule request is skipped.
        val capabilities = lockCapabilitiesRepository.local()[lockId]
        val supportsSchedulePerUser = capabilities?.supportsSchedulePerUser ?: false
        // Returns the remote result unchanged either way; on Failure the stored credentials are
        // left as they were.
        return remote.getAPICredentials(lockId, supportsSchedulePerUser).also {
            if (it is Result.Success) {
                // remote success so discard current local credentials
                local.deleteByLock(lockId)
                // replaceCredentials only inserts, so the delete just above is what prevents
                // duplicate rows for the lock.
                local.replaceCredentials(lockId, it.value)
            }
        }
    }

    /**
     * Lets Rx callers run the suspend refresh; unlike getAllEntryCodesToSyncRx, a Failure is
     * emitted as a value, not as an error.
     */
    fun updateCredentialRx(lockId: String): Single<Result<List<Credential>>> = rxSingle {
        updateCredential(lockId)
    }

    /**
     * Local storage db of [CredentialData]
     */
    class Local(private val credentialDataMapper: CredentialDataMapper) {
        /**
         * Each builder is created on first use and then reused by every query in this class; each
         * query starts a fresh from() on it.
         */
        private val selectLazy = lazy { SQLite.select() }
        private val deleteLazy = lazy { SQLite.delete() }

        private val deleteQuery
            get() = deleteLazy.value

        private val selectQuery: Select
            get() = selectLazy.value

        /**
         * Removes all credentials of the given lock from database
         */
        fun deleteByLock(lockId: String) {
            // Removes every row whose lockID matches, whatever its user or type.
            deleteQuery
                .from(CredentialData::class.java)
                .where(CredentialData_Table.lockID.eq(lockId))
                .execute()
        }

        /**
         * Get credential by credential type
         *
         * @param lockId id of lock to get credentials from
         * @param credentialType type of credentials to retrieve
         * @return list of credentials
         */
        fun getCredentialsByType(lockId: String, credentialType: CredentialType): List<Credential> {
            // credential type is matched in uppercase
            val credentialTypeAsString = credentialType.name.uppercase(Locale.ROOT)
            // Rows that fail to map are dropped by mapNotNull, so the list can be shorter than the
            // matching row count.
            return selectQuery
                .from(CredentialData::class.java)
                .where(
                    CredentialData_Table.lockID.eq(lockId),
                    CredentialData_Table.type.eq(credentialTypeAsString)
                )
                .queryList()
                .mapNotNull { toCredential(it) }
        }

        /**
         * Return all credentials associated with provided user ID
         */
        fun getCredentialsByUser(lockId: String, userID: String): List<Credential> {
            // The filter ignores credential type, so a user with several types returns one entry
            // per stored row.
            return selectQuery
                .from(CredentialData::class.java)
                .where(
                    CredentialData_Table.lockID.eq(lockId),
                    CredentialData_Table.userID.eq(userID)
                )
                .queryList()
                .mapNotNull { toCredential(it) }
        }

        /**
         * Get credential by applying filters on credential data attributes.
         * If no data is found, then null will be returned
         */
        fun getCredential(lockId: String, userID: String, credentialType: CredentialType): Credential? {
            // Locale.ROOT keeps the uppercase form independent of the device locale, so the
            // comparison with the stored type text does not depend on language settings.
            val credentialTypeAsString = credentialType.name.uppercase(Locale.ROOT)
            // querySingle gives null when no row matches; a row that fails to map also yields
            // null, which callers cannot tell apart from no row.
            return selectQuery.from(CredentialData::class.java)
                .where(
                    CredentialData_Table.lockID.eq(lockId),
                    CredentialData_Table.userID.eq(userID),
                    CredentialData_Table.type.eq(credentialTypeAsString)
                )
                .querySingle()
                ?.let { toCredential(it) }
        }

        /**
         * Checks whether the lock has any stored credential of the given type
         */
        fun hasCredentialsOfType(lockId: String, credentialType: CredentialType): Boolean {
            val credentialTypeAsString = credentialType.name.uppercase(Locale.ROOT)
            // Counts matching rows for the lock and type; any count above zero means at least one
            // credential of that type is stored.
            val count = selectQuery.from(CredentialData::class.java)
                .where(
                    CredentialData_Table.lockID.eq(lockId),
                    CredentialData_Table.type.eq(credentialTypeAsString)
                )
                .limit(1)
                .count()
            return count > 0
        }

        /**
         * Stores provided credentials for the lock.
         *
         * Credentials that fail to map are skipped.
         */
        fun replaceCredentials(lockId: String, credentials: List<Credential>) {
            // convert to data for db storage
            val credentialDataList = credentials
                .asSequence()
                .map { // use the given lockId
                    // Overwrites whatever lock id the credential carried, so rows are always
                    // stored under the lock being refreshed.
                    it.copy(lockID = lockId)
                }
                .mapNotNull(this::toCredentialData)
                .toList()
            // All mapped rows are inserted in one batch transaction; an empty list still builds
            // and runs a transaction that inserts nothing.
            val batchInsertForUsers = FastStoreModelTransaction
                .insertBuilder(FlowManager.getModelAdapter(CredentialData::class.java))
                .addAll(credentialDataList)
                .build()
            // Runs the transaction on the database registered under ModelDatabaseMigrations.
            FlowManager
                .getDatabase(ModelDatabaseMigrations::class.java)
                .executeTransaction(batchInsertForUsers)
        }

        /**
         * Any mapper exception is logged with the row id and turned into null, so one bad row does
         * not fail a whole query.
         */
        private fun toCredential(data: CredentialData): Credential? {
            return try {
                credentialDataMapper.toCredential(data)
            } catch (error: Exception) {
                logger.error("Failed to map CredentialData ${data.id} to Credential", error)
                null
            }
        }

        /**
         * Same handling in the write direction: a credential that cannot be converted is logged
         * and left out of the insert.
         */
        private fun toCredentialData(credential: Credential): CredentialData? {
            return try {
                credentialDataMapper.toCredentialData(credential)
            } catch (error: Exception) {
                logger.error("Failed to map credential ${credential.id} to CredentialData", error)
                null
            }
        }
    }

    /**
     * Remote source of credential data from API Server
     */
    class Remote {

        /**
         * Wraps the API client from AugustUtils; every Remote request goes through this single
         * wrapper.
         */
        private val api = ApiClientWrapper(AugustUtils.getAugustAPI())

        /**
         * Fetches credentials based on [CredentialType] specified.
         *
         * @param lockId id of lock.
         * @param schedulePerUser true when schedule per user supported
         * @param type [CredentialType] of credentials to fetch. If null, fetches all credentials on lock.
         * @return A [Result] containing the lock's credentials, indexed by the [EntryCodeState] of each credential.
         */
        suspend fun getCredentialsByType(
            lockId: String,
            schedulePerUser: Boolean,
            type: CredentialType?
        ): Result<Map<EntryCodeState, List<Credential>>> {
            // A null type falls through to the all-credentials endpoint; a non-null type uses the
            // per-type endpoint.
            val response = type
                ?.let { api.getCredentialsByLockAndType(lockId, type) }
                ?: api.getCredentialsByLock(lockId)

            // A successful response with a null body is treated as an empty map rather than an
            // error.
            val results = when (response) {
                is Result.Success -> response.value ?: emptyMap()
                is Result.Failure -> {
                    logger.warn("Fail, call API get Lock's ${type ?: "all"} credentials fail")
                    // Returns the failed response as it is, so the caller gets the API's
                    // exception.
                    return response
                }
            }
            // Without per-user schedules, the credentials keep the schedules the server sent with
            // them.
            if (!schedulePerUser) {
                return Result.Success(results)
            } else {
                // replaceSchedule mutates the Credential objects inside results in place, so the
                // same map is returned afterwards with the updated schedules.
                val replaceResult = replaceSchedule(lockId, results)
                return if (replaceResult is Result.Failure) {
                    logger.debug("Fail, get credentials success,schedulePerUser is true, replaceSchedule fail")
                    // A failed schedule request discards the credentials that were fetched
                    // successfully and returns only the schedule failure.
                    replaceResult
                } else {
                    Result.Success(results)
                }
            }
        }

        /**
         * @return list of credentials for the given lock. The credentials are not separated by type
         */
        suspend fun getAPICredentials(lockId: String, schedulePerUser: Boolean, type: CredentialType? = null): Result<List<Credential>> {
            // Flattens all EntryCodeState groups into one list, losing which state each credential
            // had; order follows the map's iteration order.
            return when (val result = getCredentialsByType(lockId, schedulePerUser, type)) {
                is Result.Success -> Result.Success(
                    result.value.values
                        .flatten()
                        .toList()
                )
                is Result.Failure -> result
            }
        }

        /**
         * Sends the input straight to the API; nothing is written to the local database here.
         */
        suspend fun createCredential(credentialInput: CredentialInput): Result<Map<EntryCodeState, List<Credential>>> {
            return api.putCredentialForUser(credentialInput)
        }

        private suspend fun replaceSchedule(
            lockId: String,
            credentialMap: Map<EntryCodeState, List<Credential>>
        ): Result<Unit> = if (credentialMap.isEmpty()) {
            // no schedule needed to be replaced
            Result.Success(Unit)
        } else when (val response = api.getPerUserScheduleByLock(lockId)) {
            is Result.Success -> {
                // Each map value is a list that may be null, hence orEmpty below.
                val perUserSchedule = response.value
                if (perUserSchedule.isEmpty()) {
                    logger.debug("Per user schedule is empty, use the credential's original schedule")
                    // per user schedule is empty, use the credential's original schedule
                    Result.Success(Unit)
                } else {
                    // For each schedule entry, every credential in every state group with the same
                    // user id and slot gets that schedule. For example, an entry for user u1, slot
                    // 3 updates u1's slot-3 credential but not u1's slot-4 one. If several entries
                    // match one credential, the last one wins.
                    perUserSchedule.values.forEach { scheduleCredentials ->
                        scheduleCredentials.orEmpty().forEach { credentialDetail ->
                            credentialMap.values.forEach { credentials ->
                                credentials
                                    .filter { credential ->
                                        TextUtils.equals(credentialDetail.userID, credential.user.userId) &&
                                            credentialDetail.slot == credential.slot
                                    }
                                    .forEach { it.schedule = credentialDetail.schedule }
                            }
                        }
                    }
                    logger.debug("per user schedule replaced the credentials schedule")
                    Result.Success(Unit)
                }
            }
            is Result.Failure -> {
                // Only logged at debug level; the API failure itself is returned to
                // getCredentialsByType.
                val msg = "call schedule setting to got per user schedule fail"
                logger.debug(msg)
                response
            }
        }
    }
}
