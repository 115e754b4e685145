/*
 * Sets, reads and checks a lock's master PIN over a Bluetooth connection, turning callback-based
 * and Rx lock calls into suspending functions that return Result values. Each public method first
 * opens the connection through getBluetoothConnection and goes on only if that succeeds. Setting a
 * PIN sends three lock calls in a fixed order: set the code, set its schedule, then commit.
 * Checking for a PIN reads the lock status and, for some states, tries to read the PIN back from
 * its slot.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.suspendCancellableCoroutine

class LockMasterCodeManager(
    private val lockConnection: ManagedLockConnection,
    private val lock: Lock
) {

    companion object {
        private val LOGGER = LoggerProvider.k(LockMasterCodeManager::class.java)
    }

    /**
     * If opening fails, that failure is returned unchanged, so callers see the connection error.
     * On success the result is whatever the three-step sequence in sendMasterCodeOverBLE returns.
     */
    suspend fun setMasterCode(masterPin: String, masterSlot: Int): Result<Unit> {
        val openResult = getBluetoothConnection()
        return when (openResult) {
            is Result.Success -> { sendMasterCodeOverBLE(masterPin, masterSlot) }
            is Result.Failure -> {
                LOGGER.f("error set master code message = ${openResult.exception.localizedMessage} from lock"  )
                openResult
            }
        }
    }

    /**
     * Exceptions from the status request, including those thrown by await, are caught below and
     * returned as a Failure. Any state other than the four named here counts as a master code
     * being present.
     */
    private suspend fun checkLockState(): Result<Boolean> = try {
        when (lock.sendGetLockStatusRx().await()) {
            ProtoLockState.Init, ProtoLockState.Unlocked, ProtoLockState.Locked -> {
                // Without a known master slot there is nothing to read back, so the missing
                // capability becomes a Failure rather than a guessed answer.
                val masterSlot = lock.capabilities?.masterPinSlot
                if (masterSlot != null) {
                    // getMasterCode opens the connection again before reading, even though
                    // hasMasterCode has already opened it.
                    val masterCodeResult = getMasterCode(masterSlot)
                    // A readable master code means one is set; a failed read is treated as none set
                    masterCodeResult.fold({ Result.Success(true) }, { Result.Success(false) })
                } else {
                    val error = Throwable("Lock has missing 'masterPinSlot' capability")
                    LOGGER.f(error.localizedMessage)
                    Result.Failure(error)
                }
            }
            ProtoLockState.NoMasterCode -> {
                Result.Success(false)
            }
            else -> Result.Success(true)
        }

    } catch (err: Exception) {
        LOGGER.a("error getting lock state", err)
        Result.Failure(err)
    }

    /**
     * A failed open is followed by disconnect before the original failure is passed on. On
     * success, the Lock result from open is returned as is.
     */
    private suspend fun getBluetoothConnection(): Result<Lock> {
        val openResult = lockConnection.open(lock)
        return when (openResult) {
            is Result.Success -> {
                LOGGER.C("lock connect success")
                openResult
            }
            is Result.Failure -> {
                lockConnection.disconnect()
                openResult
            }
        }
    }

    /**
     * The original opening error is not passed on. Callers get a new IllegalAccessException
     * instead.
     */
    suspend fun getMasterCode(masterSlot: Int): Result<String> {
        return when (getBluetoothConnection()) {
            is Result.Success -> getUnityMasterPin(masterSlot)
            is Result.Failure -> Result.Failure(IllegalAccessException("error getting master code"))
        }
    }

    private suspend fun getUnityMasterPin(masterSlot: Int): Result<String> {
        // The success handler overwrites this value with the first element of the returned pair.
        // An error from the Single is also thrown by await, so the catch block sets the final
        // Failure.
        var result : Result<String> = Result.Failure(IllegalStateException("Unknown MasterPin "))
        try {
            lock
                .sendGetUnityMasterKeyCode(masterSlot)
                .doOnError { e -> result = Result.Failure(e) }
                .doOnSuccess { pair -> result = Result.Success(pair.first) }
                .await()
        } catch (err: Exception) {
            LOGGER.f("Error getting UnityKeyCode due to $err")
            result = Result.Failure(err)
        }
        return result
    }

    suspend fun hasMasterCode(): Result<Boolean> {
        return when (val openResult = getBluetoothConnection()) {
            is Result.Success -> checkLockState()
            is Result.Failure -> openResult
        }
    }

    /**
     * The coroutine stays suspended until the lock invokes the callback, which resumes it with a
     * Success or a Failure.
     */
    private suspend fun commitMasterCodeOnLock(masterPin: String, masterSlot: Int): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            lock.commitMasterCode(masterPin, masterSlot, CommitMasterCodeCallback(cont))
        }
    }

    private suspend fun setMasterCodeOnLock(masterPin: String, masterSlot: Int): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            lock.setMasterCode(masterPin, masterSlot, SetMasterCodeCallback(cont))
        }
    }

    /**
     * Each step runs only after the previous one returned Success. The first Failure is returned
     * unchanged, so a failed schedule step means commit is never sent.
     */
    private suspend fun sendMasterCodeOverBLE(masterPin: String, masterSlot: Int): Result<Unit> {
        val setMasterCodeResult = setMasterCodeOnLock(masterPin, masterSlot)
        if (setMasterCodeResult is Result.Success) {
            val setMasterCodeScheduleResult = setMasterCodeScheduleOnLock(masterSlot)
            if (setMasterCodeScheduleResult is Result.Success) {
                val commitResult = commitMasterCodeOnLock(masterPin, masterSlot)
                return commitResult
            } else {
                return setMasterCodeScheduleResult
            }
        } else {
            return setMasterCodeResult
        }
    }

    private suspend fun setMasterCodeScheduleOnLock(masterSlot: Int): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            lock.setMasterCodeSchedule(masterSlot, SetMasterCodeScheduleCallback(cont))
        }
    }

    /**
     * Resumes the waiting coroutine with the lock's commit outcome: onFail gives a Failure
     * carrying the throwable, and onSuccess gives Success(Unit).
     */
    class CommitMasterCodeCallback(val cont: CancellableContinuation<Result<Unit>>) : Lock.Callback {
        override fun onFail(throwable: Throwable) {
            cont.resume(Result.Failure(throwable))
        }

        override fun onSuccess() {
            cont.resume(Result.Success(Unit))
        }
    }

    /**
     * Same conversion for the set-code step; its result decides whether the schedule step runs.
     */
    class SetMasterCodeCallback(val cont: CancellableContinuation<Result<Unit>>) : Lock.Callback {
        override fun onFail(throwable: Throwable) {
            cont.resume(Result.Failure(throwable))
        }

        override fun onSuccess() {
            cont.resume(Result.Success(Unit))
        }
    }

    /**
     * Same conversion for the schedule step; its result decides whether commit runs.
     */
    class SetMasterCodeScheduleCallback(val cont: CancellableContinuation<Result<Unit>>) : Lock.Callback {
        override fun onFail(throwable: Throwable) {
            cont.resume(Result.Failure(throwable))
        }

        override fun onSuccess() {
            cont.resume(Result.Success(Unit))
        }
    }
}
