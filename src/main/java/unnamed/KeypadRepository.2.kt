package unnamed

import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.models.AssociateKeypadToLockModel
import com.bradalia.luna.utils.Result

class KeypadRepository {
    /**
     * One API wrapper per repository. Every method below hands its call straight to it.
     */
    val api = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    suspend fun associateKeypadToLock(keypadSerialNumber: String, selectedLockId: String): Result<AssociateKeypadToLockModel> {
        return api.associateKeypadToLock(keypadSerialNumber, selectedLockId)
    }

    suspend fun removeKeypad(keypadID: String): Result<Unit> {
        return api.deleteKeypad(keypadID)
    }

    suspend fun fetchHandshakeKeys(lockID: String, keypadID: String): Result<KeypadHandshakeKeysResponse> {
        // Both ids are passed by name, so swapping the two strings at this call cannot happen
        // silently.
        return api.getKeypadHandshakeKey(lockID = lockID, keypadID = keypadID)
    }
}
