/*
 * Turns a serial number and device type into a DeviceAction by finding the device in the injected
 * repositories and following it to the lock or house it belongs to. observeControllerFor builds a
 * cold flow, so no lookup runs until the flow is collected. Each collection runs one lookup chain
 * chosen by the type and emits exactly one Result. Locks, bridges and keypads lead to lock-based
 * actions, doorbells and chimes lead to OpenHouseAction with a house id, and any other type leads
 * to a Failure.
 */
package unnamed

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.getOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import unnamed.DeviceAction.HouseDeviceAction
import unnamed.DeviceAction.LockDeviceAction.KeypadSettingsAction
import unnamed.DeviceAction.LockDeviceAction.LockHouseAction
import unnamed.DeviceAction.LockDeviceAction.OpenLockAction

class DeviceRepositories(
    private val mLockRepository: LockRepository,
    private val mKeypadRepository: KeypadRepository,
    private val mBridgeRepository: BridgeRepository,
    private val mDoorbellRepository: DoorbellRepository,
    private val mChimeRepository: ChimeRepository,
    private val mKeypadCapabilitiesRepository: KeypadCapabilitiesRepository,
) {

    /**
     * A broken link in a chain is emitted as a Failure wrapping a NullPointerException rather than
     * thrown, so collectors must inspect the Result.
     */
    suspend fun observeControllerFor(
        serialNumber: String,
        deviceType: AugDeviceType
    ): Flow<Result<DeviceAction>> = flow {
        val result = when (deviceType) {
            AugDeviceType.LOCK -> {
                val lock = mLockRepository.findLockBySerial(serialNumber)
                if (lock == null) {
                    Result.Failure(NullPointerException("Could not find lock $serialNumber for current user."))
                } else {
                    Result.Success(LockHouseAction(deviceType, lock))
                }
            }
            AugDeviceType.BRIDGE -> {
                val bridge = mBridgeRepository.getBridgeBySerial(serialNumber)
                val lockId = bridge?.lockId
                // The check lockId?.isEmpty() == false passes only for a non-null, non-empty
                // lockId, and only its first entry is loaded. A missing bridge or an empty lockId
                // leaves lock null and ends in the Failure below.
                val lock = if (lockId?.isEmpty() == false) {
                    mLockRepository.loadLockById(lockId[0])
                } else {
                    null
                }
                if (lock == null) {
                    Result.Failure(NullPointerException("Could not find lock $bridge for current user."))
                } else {
                    Result.Success(OpenLockAction(deviceType, lock))
                }
            }
            AugDeviceType.KEYPAD -> {
                val keypad = mKeypadRepository.getKeypadBySerial(serialNumber)
                // All three lookups run before any check, so capabilities are requested even when
                // the keypad is missing. The checks then report keypad, lock and capabilities in
                // that order.
                val lock = keypad?.lockID?.let {
                    mLockRepository.loadLockById(it)
                }
                // getOrNull turns a failed capabilities Result into null, which is reported as the
                // third Failure.
                val capabilities = mKeypadCapabilitiesRepository.getKeypadCapabilities(serialNumber).getOrNull()

                if (keypad == null) {
                    Result.Failure(NullPointerException("Could not find keypad matching the serial number $serialNumber under the current user's account."))
                } else if (lock == null) {
                    // The let discards the keypad id and substitutes a fixed placeholder, so the
                    // message shows only the serial number.
                    Result.Failure(NullPointerException("Could not find the lock that is currently associated with the keypad's (sn=$serialNumber, id=${keypad.id.let { "REDACTED" }} associated lock matching the serial number $serialNumber under the current user's account."))
                } else if (capabilities == null) {
                    Result.Failure(NullPointerException("Could not find the keypad capabilities for the keypad (sn=$serialNumber, id=${keypad.id.let { "REDACTED" }}"))
                } else {
                    // A missing settingsVersion becomes an empty string rather than a failure.
                    Result.Success(KeypadSettingsAction(deviceType, lock, keypad, capabilities.settingsVersion ?: ""))
                }
            }
            AugDeviceType.DOORBELL -> {
                val doorbell = mDoorbellRepository.getDoorbellBySerialNumber(serialNumber)
                val houseId = doorbell?.houseID
                if (doorbell == null) {
                    Result.Failure(NullPointerException("Could not find doorbell matching the serial number $serialNumber under the current user's account."))
                } else if (houseId == null) {
                    Result.Failure(NullPointerException("Could not find the house that is currently associated with the doorbell's (sn=${serialNumber}, id=${doorbell.id?.let { "REDACTED" }} associated house matching the serial number $serialNumber under the current user's account."))
                } else {
                    Result.Success(HouseDeviceAction.OpenHouseAction(deviceType, houseId))
                }
            }
            AugDeviceType.CHIME -> {
                val chime = mChimeRepository.findChimeBySerialNumber(serialNumber)
                // getDoorbell is called with the chime's doorbellId even when no chime was found,
                // so it receives null in that case.
                val doorbell = mDoorbellRepository.getDoorbell(chime?.doorbellId)
                val houseId = doorbell?.houseID
                if (chime == null) {
                    Result.Failure(NullPointerException("Could not find chime matching the serial number $serialNumber under the current user's account."))
                } else if (houseId == null) {
                    Result.Failure(NullPointerException("Could not find the house that is currently associated with the chime's (sn=${serialNumber}, id=${chime.id?.let { "REDACTED" }}, doorbellID=${doorbell?.id?.let { "REDACTED" }} associated house matching the serial number $serialNumber under the current user's account."))
                } else {
                    Result.Success(HouseDeviceAction.OpenHouseAction(deviceType, houseId))
                }
            }
            else -> Result.Failure(IllegalArgumentException("Device type ${deviceType.name} not handled/implemented."))
        }
        emit(result)
    }
}
