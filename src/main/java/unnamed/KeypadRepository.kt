/*
 * Gives keypad operations a single entry point, combining calls to the API wrapper with keypads
 * found on the locks held by a lazily obtained LockRepository. Local lookups by id, serial or
 * device id filter the full list of loaded locks on every call, and the suspending versions move
 * that work to Dispatchers.Default. A synchronized map caches device ids by udid. Lookups fill it
 * and invalidate empties it. Reset codes and firmware versions are written locally by building a
 * KeypadData from the Keypad and saving it.
 */
package unnamed

import androidx.annotation.WorkerThread
import androidx.collection.ArrayMap
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.intermediary.KeypadData
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalAssociatedPinsResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalCredentialResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.UpdatePandoraExternalCredentialInput
import com.bradalia.luna.accessControl.model.UserApiType
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.settings.keypad.model.KeypadResetCode
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.models.AssociateKeypadToLockModel
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId
import java.util.Collections
import java.util.Locale
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
@StabilityInferred(parameters = 0)
class KeypadRepository @Inject constructor(private val api: AugustAPIClientWrapper, private val lockRepositoryProvider: Lazy<LockRepository>) {

    /**
     * This dispatcher runs the CPU-side filtering over all loaded locks; getKeypadByIdOrNull names
     * Dispatchers.Default directly, which is the same dispatcher.
     */
    private val dispatcher = Dispatchers.Default

    // Keypad device ids cached by udid
    private val deviceIdsByUdid = Collections.synchronizedMap(ArrayMap<String, DeviceId>())

    suspend fun deleteKeypad(keypadId: String) = api.deleteKeypad(keypadId)
    suspend fun allocateAssociatedPin(lockId: String, otherUserId: String): Result<CreateUserSlotResponse> =
        // The wrapper's slot request, with the V1 user API as every other slot request passes.
        api.getCredentialSlotForUser(lockId, otherUserId, CredentialType.ASSOCIATED_PIN, UserApiType.V1.code)
    suspend fun getExternalAssociatedPins(
        keypadId: String,
        managedUserId: String? = null,
        credentialType: CredentialType? = null
    ): Result<List<PandoraExternalAssociatedPinsResponse>> {
        // The enum name is lowercased with the root locale so the result does not depend on the
        // device locale; for example, ASSOCIATED_PIN becomes "associated_pin", and a null type
        // stays null.
        val type = credentialType?.name?.lowercase(Locale.ROOT)
        return api.getExternalAssociatedPins(keypadId, managedUserId, type)
    }

    /**
     * Every locally known keypad is wrapped in KeypadData on the default dispatcher.
     */
    suspend fun getExternalKeypads(userId: UserId): List<KeypadData> = withContext(dispatcher) { getKeypads().map { KeypadData(it) } }
    /**
     * Only locks whose hasKeypad returns true are kept; the !! assumes such a lock has a non-null
     * keypad and throws NullPointerException otherwise.
     */
    fun getKeypads(): List<Keypad> {
        return getLockRepository()
            .loadAllLocks()
            .filter { it.hasKeypad() }
            .map { it.keypad!! }
    }

    /**
     * Throws DeviceNotFoundException instead of returning null when no keypad serial matches.
     */
    suspend fun getKeypad(deviceId: DeviceId): KeypadData = getKeypadOrNull(deviceId) ?: throw DeviceNotFoundException("Device $deviceId not found")

    /**
     * Matches on keypad id rather than serial; the first match wins.
     */
    suspend fun getKeypadByIdOrNull(keypadId: String): KeypadData? = withContext(Dispatchers.Default) {
        getKeypads().firstOrNull { it.id == keypadId }?.let { KeypadData(it) }
    }

    suspend fun getKeypadDeviceIdByUdid(udid: String?): DeviceId? {
        if (udid == null) {
            return null
        }

        deviceIdsByUdid[udid]?.let {
            return it
        }

        // On a cache miss, the udid is looked up as a keypad id. Only a found device id is stored,
        // so a udid that is not found is looked up again on the next call.
        return getKeypadByIdOrNull(udid)
            ?.deviceId
            ?.also { deviceIdsByUdid[udid] = it }
    }

    suspend fun getKeypadOrNull(deviceId: DeviceId): KeypadData? = withContext(dispatcher) {
        // Only KEYPAD device ids are accepted; any other type throws IllegalArgumentException
        // before the lookup, and the id part is then matched as a serial.
        if (deviceId.type != DeviceType.KEYPAD) throw IllegalArgumentException("Unexpected device type: $deviceId")
        return@withContext getKeypadBySerial(deviceId.id)?.let { KeypadData(it) }
    }

    suspend fun getKeypadSettings(keypadId: String) = api.getKeypadSettings(keypadId)

    @WorkerThread
    suspend fun loadKeypadsWithResetCode(): List<KeypadData> {
        return KeypadData.getKeypadsWithResetCode()
    }
    /**
     * Lazy.get resolves the LockRepository on first use rather than when this singleton is
     * constructed.
     */
    private fun getLockRepository(): LockRepository = lockRepositoryProvider.get()

    suspend fun getPandoraExternalPin(
        keypadId: String,
        otherUserId: String?,
        requestBody: GetExternalPinRequestBody,
    ): Result<PandoraExternalCredentialResponse> {
        return api.getPandoraExternalPin(keypadId, otherUserId, requestBody)
    }

    suspend fun getResetCode(keypad: Keypad): Result<KeypadResetCode> {
        val keypadId = keypad.id
        // On success, the reset code is saved locally before the same result is returned. On
        // failure, a new Failure with the same error is returned and nothing is saved.
        val codeResult = api.getKeypadResetCode(keypadId)
        when (codeResult) {
            is Result.Success -> saveResetCode(keypad, codeResult.value.resetCode)
            is Result.Failure -> return Result.Failure(codeResult.error)
        }
        return codeResult
    }


    /**
     * The comparison ignores case, so "ab12" matches serial "AB12"; all locks are scanned on each
     * call.
     */
    fun getKeypadBySerial(serialNumber: String): Keypad? = getKeypads()
            .firstOrNull { serialNumber.equals(it.serial, true) }

    suspend fun putCredential(credentialInput: CredentialInput): Result<Map<EntryCodeState, List<Credential>>> =
        api.putCredentialForUser(credentialInput)

    /**
     * A fresh KeypadData is built from the keypad, its version is set and it is saved;
     * saveResetCode follows the same steps.
     */
    fun saveFirmwareVersion(keypad: Keypad, firmwareVersion: String) {
        val keypadData = KeypadData(keypad)
        keypadData.firmwareVersion = firmwareVersion
        keypadData.save()
    }

    /**
     * Stores the keypad's new firmware version after an OTA (the local keypad record, as
     * saveFirmwareVersion does), off the main thread.
     */
    suspend fun updateKeypad(keypad: Keypad, fwVersionName: String?) = withContext(dispatcher) {
        // A null version name leaves the record untouched; the trailing Unit makes Unit the result
        // in both cases.
        fwVersionName?.let { saveFirmwareVersion(keypad, it) }
        Unit
    }

    /** Drops the cached udid -> device id entries, so the next lookup reads the keypads again. */
    fun invalidate() {
        deviceIdsByUdid.clear()
    }

    fun saveResetCode(keypad: Keypad, resetCode: String) {
        val keypadData = KeypadData(keypad)
        keypadData.resetCode = resetCode
        keypadData.save()
    }

    suspend fun setKeypadSettings(keypadId: String, keypadSettings: KeypadSettings) =
        api.setKeypadSettings(keypadId, keypadSettings)

    suspend fun updatePandoraExternalPin(
        keypadId: String,
        otherUserId: String,
        requestBody: UpdatePandoraExternalCredentialInput,
    ): Result<Unit> {
        return api.updatePandoraExternalPin(keypadId, otherUserId, requestBody)
    }

    /**
     * The keypad is identified by its serial number, not its keypad id.
     */
    suspend fun associateKeypadToLock(keypadSerialNumber: String, selectedLockId: String): Result<AssociateKeypadToLockModel> {
        return api.associateKeypadToLock(keypadSerialNumber, selectedLockId)
    }

    /**
     * This makes the same wrapper call as deleteKeypad, with the Result<Unit> type stated.
     */
    suspend fun removeKeypad(keypadID: String): Result<Unit> {
        return api.deleteKeypad(keypadID)
    }

    suspend fun fetchHandshakeKeys(lockID: String, keypadID: String): Result<KeypadHandshakeKeysResponse?> {
        // The named arguments pass both ids to the wrapper's handshake-key request; a success can
        // still hold a null response.
        return api.getKeypadHandshakeKey(lockID = lockID, keypadID = keypadID)
    }
}
