/*
 * Manages fingerprint slots on a keypad by pairing BLE commands sent to the device with state
 * records written to the server through the repository. The public execute dispatches on the
 * single KeypadIntent given at construction. Load registers a fingerprint over BLE, then records
 * LOAD/COMMIT. Delete records DELETE/INTENT, unregisters over BLE and records DELETE/COMMIT, or
 * does a subset of these. Cancel only sends a BLE cancel, and LoadIntentOnly only records
 * LOAD/COMMIT. Register and unregister open a connection when none is open and close it before any
 * server write. Exceptions from device calls are caught and mapped to StableError or DeviceFailure
 * variants.
 */
package unnamed

import com.bradalia.ble2.exceptions.AddFingerprintTimeoutException
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.KeypadStateError
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.UpdatePandoraExternalCredentialInput
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeout

/**
 * Each instance is bound to one intent, so calling execute again repeats the same operation
 * against the same keypad and slot.
 */
class PandoraFingerprintManager(
    private val keypadRepository: KeypadRepository,
    private val pandoraFingerExecuteType: KeypadIntent
) {

    // Opens the BLE connection to the keypad, giving up after 30 seconds
    private suspend fun connectPandora(mKeypad: Keypad): Result<Keypad> {
        return try {
            withTimeout(30000) {
                // awaitFirst takes only the first emitted keypad; an empty stream throws
                // NoSuchElementException, which the catch below turns into StableError.
                val keypadSource = mKeypad.openBLConnection().awaitFirst()
                if (keypadSource.hasOpenBLConnection()) {
                    LOG.info("We connect to keypad successfully")
                    Result.Success(keypadSource)
                } else {
                    LOG.error("We can not connect to keypad")
                    Result.Failure(StableError)
                }
            }
        } catch (e: Exception) {
            // withTimeout throws TimeoutCancellationException, an Exception subclass, so a
            // timeout, a thrown error and a keypad that reports no open connection all end as the
            // same StableError.
            LOG.error("Failed to connect keypad: {}", e.localizedMessage)
            Result.Failure(StableError)
        }
    }

    /**
     * Sends the cancel without opening or closing a connection. KeypadStateError maps to
     * StableError, and any other exception is reported as DeviceFailure.TimeoutFailure.
     */
    private suspend fun cancelFingerprintRegistration(mKeypad: Keypad, xSlot: Int): Result<PandoraFpOperationResult> {
        return try {
            mKeypad.cancelPandoraFingerprintRegistration(xSlot).await()
            LOG.info("connect pandora success, cancel fingerprint registration succeed")
            Result.Success(PandoraFpOperationResult())
        } catch (e: Exception) {
            LOG.info("connect pandora success, cancel fingerprint registration failed")
            if (e is KeypadStateError) {
                Result.Failure(StableError)
            } else {
                Result.Failure(DeviceFailure.TimeoutFailure)
            }
        }
    }

    private suspend fun registerPandoraFingerprint(mKeypad: Keypad, xSlot: Int): Result<String> {
        return try {
            // The token string returned by the keypad becomes pandoraFpToken in the final result;
            // the current time in milliseconds is passed along with the slot.
            val token = mKeypad.registerPandoraFingerprint(xSlot, System.currentTimeMillis()).await()
            LOG.info("connect pandora success, register fingerprint succeed")
            Result.Success(token)
        } catch (e: Exception) {
            LOG.info("connect pandora success, but send AK_FINGERPRINT_REGISTER or wait for scanning fingerprint failure: $e")
            // The order matters only for readability: AddFingerprintTimeoutException is reported
            // as ConnectionFailure, not TimeoutFailure, and everything else unknown becomes
            // UnknownFailure.
            when (e) {
                is KeypadStateError -> Result.Failure(StableError)
                is AddFingerprintTimeoutException -> Result.Failure(DeviceFailure.ConnectionFailure)
                else -> Result.Failure(DeviceFailure.UnknownFailure)
            }
        }
    }

    private suspend fun unregisterPandoraFingerprint(mKeypad: Keypad, xSlot: Int): Result<Unit> {
        return try {
            // Any exception, whatever its type, collapses to StableError, so callers cannot tell a
            // state error from a transport error.
            mKeypad.unregisterPandoraFingerprint(xSlot).await()
            LOG.info("connect pandora success, unregister success.")
            Result.Success(Unit)
        } catch (e: Exception) {
            LOG.error("connect pandora success, but unregister failure: $e")
            Result.Failure(StableError)
        }
    }

    /**
     * Registers on the device first and writes LOAD/COMMIT to the server only after the device
     * step succeeds, so a failed scan never reaches the server.
     */
    private suspend fun loadIntentCommit(pandoraFingerExecuteType: KeypadIntent.LoadIntentCommit): Result<PandoraFpOperationResult> {
        val mKeypad = pandoraFingerExecuteType.keypad
        val result = if (mKeypad.hasOpenBLConnection()) {
                    registerPandoraFingerprint(mKeypad, pandoraFingerExecuteType.xSlot)
                } else {
                    // connect
                    when (val connectResult = connectPandora(mKeypad)) {
                        is Result.Success -> {
                            registerPandoraFingerprint(mKeypad, pandoraFingerExecuteType.xSlot)
                        }
                        is Result.Failure -> {
                            // The connect error is only logged; the caller receives a fresh
                            // StableError.
                            LOG.info("connect pandora failure: ${connectResult.error}")
                            Result.Failure(StableError)
                        }
                    }
                }

        // Runs on every path, including a failed connect, and before the server write, so the
        // server call never holds the BLE link open.
        mKeypad.closeBLConnectionForNow()

        // For example, a register that returns token "abc" leads to loadCommit; if that succeeds,
        // the result carries pandoraFpToken "abc", and if it fails, the token is dropped and
        // EntryPinsError is returned.
        if (result !is Result.Failure) {
            //  Call update API to change the state in database
            return when (val responseResult =
                loadCommit(keypadId = mKeypad.id, otherUserId = pandoraFingerExecuteType.otherUserId, xSlot = pandoraFingerExecuteType.xSlot)) {

                is Result.Success -> {
                    // The outer check only excludes Failure, so this smart cast is what gives
                    // access to result.value.
                    if (result is Result.Success) {
                        return Result.Success(
                            PandoraFpOperationResult(pandoraFpToken = result.value)
                        )
                    } else {
                        // Impossible situation
                        Result.Failure(DeviceFailure.UnknownFailure)
                    }
                }
                is Result.Failure -> {
                    // loadCommit already replaced the repository error with EntryPinsError, so
                    // that is what passes through here.
                    Result.Failure(responseResult.error)
                }
            }
        } else {
            return Result.Failure(result.error)
        }
    }

    /**
     * Server-only step with no BLE traffic: it marks the slot as DELETE in INTENT state, and any
     * repository failure becomes EntryPinsError.
     */
    private suspend fun deleteIntent(pandoraFingerExecuteType: KeypadIntent.DeleteIntentCommit): Result<PandoraFpOperationResult> {
        val result = keypadRepository.updatePandoraExternalPin(
            pandoraFingerExecuteType.keypad.id,
            pandoraFingerExecuteType.otherUserId,
            UpdatePandoraExternalCredentialInput(
                action = ActionType.DELETE.toString(),
                state = SubmitMode.INTENT.toString(),
                xSlot = pandoraFingerExecuteType.xSlot
            )
        )
        return when (result) {
            is Result.Success -> {
                Result.Success(PandoraFpOperationResult())
            }

            is Result.Failure -> {
                LOG.error("update pandora fingerprint state to DELETING failure: ${result.error}")
                Result.Failure(EntryPinsError)
            }
        }
    }

    private suspend fun deleteCommit(pandoraFingerExecuteType: KeypadIntent.DeleteIntentCommit): Result<PandoraFpOperationResult> {
        val mKeypad = pandoraFingerExecuteType.keypad
        //  It means we can do BLE commands now.
        val result : Result<*> = if (mKeypad.hasOpenBLConnection()) {
            unregisterPandoraFingerprint(mKeypad, pandoraFingerExecuteType.xSlot)
        } else {
            when (val connectResult = connectPandora(mKeypad)) {
                is Result.Success -> {
                    unregisterPandoraFingerprint(mKeypad, pandoraFingerExecuteType.xSlot)
                }
                is Result.Failure -> {
                    LOG.error("connect to pandora failure: ${connectResult.error}")
                    Result.Failure(StableError)
                }
            }
        }
        // The BLE connection is closed on this failure path. After a successful unregister it is
        // closed before the server update.
        if (result is Result.Failure) {
            //  both of these two senario, failure will occur:
            //  1. connect pandora failure
            //  2. unregister pandora fingerprint failure
            mKeypad.closeBLConnectionForNow()
            // Both connect and unregister failures surface as StableError, and the server record
            // is left untouched.
            return Result.Failure(StableError)
        } else {
            mKeypad.closeBLConnectionForNow()
            // Reached only after the device slot was cleared, so the COMMIT record follows an
            // actual unregister.
            val updateResult = keypadRepository.updatePandoraExternalPin(
                mKeypad.id,
                pandoraFingerExecuteType.otherUserId,
                UpdatePandoraExternalCredentialInput(
                    action = ActionType.DELETE.toString(),
                    state = SubmitMode.COMMIT.toString(),
                    xSlot = pandoraFingerExecuteType.xSlot
                )
            )
            return when (updateResult) {
                is Result.Success -> {
                    LOG.info("update pandora fingerprint state success")
                    Result.Success(PandoraFpOperationResult())
                }

                is Result.Failure -> {
                    LOG.error("update pandora fingerprint state to NONE failure: ${updateResult.error}")
                    Result.Failure(EntryPinsError)
                }
            }
        }
    }

    /**
     * Intent must precede commit: if recording the intent fails, the device is never contacted. If
     * the commit fails afterwards, the INTENT record written by deleteIntent stays on the server.
     */
    private suspend fun deleteIntentCommit(executeType: KeypadIntent.DeleteIntentCommit): Result<PandoraFpOperationResult> {
        when (val intentResult = deleteIntent(executeType)) {
            is Result.Failure -> {
                return Result.Failure(intentResult.error)
            }

            is Result.Success -> {
                when (val commitResult = deleteCommit(executeType)) {
                    is Result.Failure -> {
                        return Result.Failure(commitResult.error)
                    }
                    else -> {}
                }
            }
        }
        return Result.Success(PandoraFpOperationResult())
    }

    private suspend fun executeByType(executeType: KeypadIntent.DeleteIntentCommit) : Result<PandoraFpOperationResult> {
        // The when has no else branch, so the compiler requires these three cases to cover every
        // CommitMode2 value.
        return when (executeType.deleteType) {
            CommitMode2.ONLY_INTENT -> {
                deleteIntent(executeType)
            }
            CommitMode2.ONLY_COMMIT -> {
                deleteCommit(executeType)
            }
            CommitMode2.INTENT_COMMIT -> {
                deleteIntentCommit(executeType)
            }
        }
    }

    /**
     * Shared by the load-with-register path and LoadIntentOnly. The repository error is only
     * logged, and the caller always sees EntryPinsError on failure.
     */
    private suspend fun loadCommit(
        keypadId: String,
        otherUserId: String,
        xSlot: Int,
    ) : Result<Unit> {
        val result = keypadRepository.updatePandoraExternalPin(
            keypadId,
            otherUserId,
            UpdatePandoraExternalCredentialInput(
                action = ActionType.LOAD.toString(),
                state = SubmitMode.COMMIT.toString(),
                xSlot = xSlot
            )
        )

        return when (result) {
            is Result.Success -> {
                LOG.info("Load commit for fingerprint succeed.")
                Result.Success(Unit)
            }
            is Result.Failure -> {
                LOG.error("Load commit for fingerprint failure: ${result.error}")
                Result.Failure(EntryPinsError)
            }
        }
    }

    suspend fun execute(): Result<PandoraFpOperationResult> {
        // No else branch, so each KeypadIntent subtype must be handled here for the when
        // expression to compile.
        return when (pandoraFingerExecuteType) {
            is KeypadIntent.LoadIntentCommit -> {
                loadIntentCommit(pandoraFingerExecuteType)
            }
            is KeypadIntent.DeleteIntentCommit -> {
                executeByType(pandoraFingerExecuteType)
            }
            is KeypadIntent.Cancel -> {
                cancelFingerprintRegistration(pandoraFingerExecuteType.keypad, pandoraFingerExecuteType.xSlot)
            }
            is KeypadIntent.LoadIntentOnly -> {
                // Writes the LOAD/COMMIT record without any BLE step and discards the Unit
                // payload, returning an empty PandoraFpOperationResult.
                when (val loadResult = loadCommit(
                    keypadId = pandoraFingerExecuteType.keypad.id,
                    otherUserId = pandoraFingerExecuteType.otherUserId,
                    xSlot = pandoraFingerExecuteType.xSlot
                )) {
                    is Result.Success -> Result.Success(PandoraFpOperationResult())
                    is Result.Failure -> Result.Failure(loadResult.error)
                }
            }
        }
    }

    companion object {
        /**
         * One logger shared by all instances, named by the class's simple name.
         */
        val LOG = LoggerProvider.getLogger(PandoraFingerprintManager::class.java.simpleName)
    }
}
