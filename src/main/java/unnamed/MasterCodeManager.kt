/*
 * Fetches a lock's master code credentials from the remote repository, logs the outcome and
 * returns the repository's result as it is.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.model.credentials.MasterCodeDTO

class MasterCodeManager(
    private val mDeviceId: DeviceId,
    private val mRemoteDataRepo: HouseLockRepo,
    private val mCoroutineDispatcher: CoroutineDispatcher,
) {

    suspend fun getMasterCodeFromServer(lockId: String): Result<MasterCodeDTO, Throwable> {
        // also leaves the result untouched; success and failure are only logged, so callers must
        // inspect the Result themselves.
        return mRemoteDataRepo.getLockCredentials(lockId).also {
            if (it.isSuccess) {
                val result = it.value
                AppLogger2.debug(TAG, "Successfully Fetched MasterCode for lockID $lockId")
            }
            if (it.isFailure) {
                val error = it.cause
                AppLogger2.error(TAG, "Error Fetching Master Code From Server due to $error")
            }
        }
    }

    companion object {
        private const val TAG = "MasterCodeManager"
    }
}
