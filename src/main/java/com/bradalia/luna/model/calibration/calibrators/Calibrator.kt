/*
 * Runs lock calibration over BLE by wrapping each lock command (lock and unlock actions,
 * magnetometer calibration updates, auto-lock reads and writes, angle reads, parameter writes) in
 * persistentLockConnection.ensureBLEConnection and returning the outcome as a Result, logging
 * failures. Callers fill angleLocked and angleUnlocked, then completeCalibration checks them and,
 * for standalone locks, derives orientation, stall and target positions and writes them in
 * sequence. getAutoLockDuration remembers the lock's auto-lock setting so resetAutoLockDuration
 * can restore it after turnOffAutoLock; resetting without a prior successful read writes the
 * default of disabled with duration 0.
 */
package com.bradalia.luna.model.calibration.calibrators

import androidx.core.util.Pair
import com.bradalia.ble2.LockPeripheralInfo
import com.bradalia.ble2.OperateResult
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep
import com.bradalia.luna.model.calibration.util.LockError
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.capability.LockPositionDetection
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.math.abs
import org.json.JSONObject
import unnamed.AugustUtils
import unnamed.DoorState
import unnamed.LockActionType
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PersistentLockConnection
import unnamed.ProtoLockState
import unnamed.Single

/**
 * Open so subclasses can override completeCalibration; every command uses the lock passed here.
 */
open class Calibrator(
    val lock: Lock,
    val lockCapabilities: LockCapabilities,
) {

    /**
     * Built once from the same lock; every suspend command below except setBLETimeout goes through
     * it, and openBLEConnection uses it only when the lock has no open connection.
     */
    val persistentLockConnection = PersistentLockConnection(lock)

    /**
     * Both angles start at 0, so until callers set them checkForInvalidAngles rejects a standalone
     * lock (difference 0 is below MINIMUM_DEGREES) and any mechanical-encoder lock (equal angles).
     */
    @JvmField
    var angleLocked: Int = 0
    @JvmField
    var angleUnlocked: Int = 0
    @JvmField
    var orientation: Int = 0
    var lockType: LockPeripheralInfo.LockKeys = LockPeripheralInfo.LockKeys.Unknown
    /**
     * removeDoorsenseSteps assigns a new filtered list here rather than editing in place, so any
     * reference to the old list still holds the removed steps.
     */
    var steps: MutableList<CalibrationStep> = ArrayList()

    // Auto lock setting - pair of <enabled, duration>
    private var autoLockSetting = Pair(false, 0)

    /**
     * Derives all calibration positions from the two angles, using buffers that depend on position
     * detection. Example without an encoder: locked 12000, unlocked 3000 gives orientation 2,
     * stall CW 12800, target CW 11800, stall CCW 2200, target CCW 3200. Each stall lies past its
     * reference angle and each target lies short of it, inside the travel range. With a mechanical
     * encoder both buffers are 0, so every position equals its reference angle.
     */
    private fun calculateTargetAndStallAngles(): Single<Boolean> {
        // Find out what direction the lock moves in (2 = clockwise, 1 = counterclockwise)
        val angleOrientation = when {
            // The higher angle decides the direction: locked above unlocked is code 2, locked
            // below unlocked is code 1, matching what setOrientationRx accepts.
            angleLocked > angleUnlocked -> {
                LOG.d(
                    "AngleLocked({}) > AngleUnlocked({}) => CLOCKWISE",
                    angleLocked,
                    angleUnlocked
                )
                2
            }

            angleLocked < angleUnlocked -> {
                LOG.d(
                    "AngleLocked({}) < AngleUnlocked({}) => COUNTERCLOCKWISE",
                    angleLocked,
                    angleUnlocked
                )
                1
            }

            else -> {
                // setTargetAndStallAngles does not reach this branch, because
                // checkForInvalidAngles has already rejected equal angles for every lock that gets
                // here.
                LOG.b("AngleLocked == AngleUnlocked. Error.")
                return Single.error(IllegalArgumentException("angles must not be equal"))
            }
        }

        // Choose clockwise angle
        val clockwiseReferenceAngle = when (angleOrientation) {
            2 -> {
                angleLocked
            }

            1 -> {
                angleUnlocked
            }

            else -> {
                return Single.error(IllegalArgumentException("angles must not be equal"))
            }
        }
        LOG.y("Clockwise reference angle = {}", clockwiseReferenceAngle)

        val stallCW = clockwiseReferenceAngle + stallBuffer
        val targetCW = clockwiseReferenceAngle - targetBuffer
        LOG.d("Setting stall CW to {} and target CW to {}", stallCW, targetCW)

        // Choose counterclockwise angle
        val counterClockwiseReferenceAngle = when (angleOrientation) {
            2 -> {
                angleUnlocked
            }

            1 -> {
                angleLocked
            }

            else -> {
                clockwiseReferenceAngle
            }
        }
        LOG.y("CounterClockwise reference angle = {}", counterClockwiseReferenceAngle)

        val stallCCW = counterClockwiseReferenceAngle - stallBuffer
        val targetCCW = counterClockwiseReferenceAngle + targetBuffer
        LOG.d("Setting stall CCW to {} and target CCW to {}", stallCCW, targetCCW)

        // concatArray sends the five writes one after another, each only after the previous one
        // succeeds. An error from a position write ends the chain and skips the later writes. An
        // orientation write failure does not end it, because setOrientationRx replaces errors with
        // -1. ignoreElements drops the echoed values, so success always emits true.
        return Single.concatArray(
            setOrientationRx(angleOrientation),
            setClockwiseStallPosition(stallCW),
            setClockwiseTargetPosition(targetCW),
            setCounterClockwiseStallPosition(stallCCW),
            setCounterClockwiseTargetPosition(targetCCW)
        ).ignoreElements().toSingleDefault(0).map {
            true
        }
    }

    /**
     * Returns true when the angles cannot be used. Encoder locks fail only on exact equality.
     * Other locks fail only when standalone and the angles are closer than MINIMUM_DEGREES (8000
     * against 4000 differ by 4000 and fail). Non-standalone locks without an encoder never fail
     * here.
     */
    private fun checkForInvalidAngles(): Boolean {
        return if (lockCapabilities.lockPositionDetection == LockPositionDetection.MECHANICAL_ENCODER) {
            angleUnlocked == angleLocked
        } else {
            lockCapabilities.standalone &&
                    abs(angleLocked - angleUnlocked) < MINIMUM_DEGREES
        }
    }

    open suspend fun completeCalibration(): Result<Boolean> {
        return setTargetAndStallAngles()
    }

    /**
     * Non-encoder locks stall 800 beyond each reference angle; encoder locks use no margin.
     */
    private val stallBuffer: Int
        get() {
            return if (lockCapabilities.lockPositionDetection == LockPositionDetection.MECHANICAL_ENCODER) {
                0
            } else {
                800
            }
        }

    /**
     * Non-encoder locks target 200 inside each reference angle; encoder locks use no margin.
     */
    private val targetBuffer: Int
        get() {
            return if (lockCapabilities.lockPositionDetection == LockPositionDetection.MECHANICAL_ENCODER) {
                0
            } else {
                200
            }
        }

    /**
     * Used for every rejection from checkForInvalidAngles, including the encoder equal-angle case.
     */
    private fun reportTargetAndStallError(): Result.Failure {
        LOG.l("Error - AngleLocked({}) - AngleUnlocked({}) < {}", angleLocked, angleUnlocked, MINIMUM_DEGREES)
        return Result.Failure(LockError.InvalidCalibrationAngleException())
    }

    /**
     * All four position setters write one named parameter and read the lock's reply field "value".
     * Errors are logged and still passed on, which stops the concatArray chain.
     */
    private fun setClockwiseStallPosition(position: Int): Single<Int> {
        LOG.C("Setting clockwise stall position")
        return lock.setParameterOverBLE("STALL_POSITION_CW", position)
            .map { json -> json.getInt("value") }
            .doOnError(AugustAPIClient.errorLogger)
    }

    private fun setClockwiseTargetPosition(position: Int): Single<Int> {
        LOG.C("Setting clockwise target position")
        return lock.setParameterOverBLE("TARGET_POSITION_CW", position)
            .map { json -> json.getInt("value") }
            .doOnError(AugustAPIClient.errorLogger)
    }

    private fun setCounterClockwiseStallPosition(position: Int): Single<Int> {
        LOG.C("Setting counter clockwise stall position")
        return lock.setParameterOverBLE("STALL_POSITION_CCW", position)
            .map { json -> json.getInt("value") }
            .doOnError(AugustAPIClient.errorLogger)
    }

    private fun setCounterClockwiseTargetPosition(position: Int): Single<Int> {
        LOG.C("Setting counter clockwise target position")
        return lock.setParameterOverBLE("TARGET_POSITION_CCW", position)
            .map { json -> json.getInt("value") }
            .doOnError(AugustAPIClient.errorLogger)
    }

    /**
     * Angles are checked before any BLE traffic. Only standalone locks receive position writes;
     * other locks succeed without contacting the lock.
     */
    private suspend fun setTargetAndStallAngles(): Result<Boolean> {
        LOG.d("Lock {} unlocked angle = {}", AugustUtils.asIdentity(lock.getID()), angleUnlocked)
        if (checkForInvalidAngles()) return reportTargetAndStallError()
        return if (lockCapabilities.standalone) {
            return persistentLockConnection.ensureBLEConnection(calculateTargetAndStallAngles())
        } else {
            Result.Success(true)
        }
    }

    /**
     * Writes 0 directly, since setOrientationRx rejects anything other than 1 or 2.
     */
    suspend fun clearOrientation(): Result<JSONObject> {
        val result = persistentLockConnection.ensureBLEConnection(
            lock.setParameterOverBLE(
                "ORIENTATION",
                0
            )
        )
        // Like the other commands here, both branches return the same result; the check only
        // chooses which log line is written.
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Clear orientation result: $result")
        return result
    }

    suspend fun completeMagnetometerCalibration(): Result<Boolean> {
        LOG.C("Completing magnetometer calibration")

        // delay holds the reply for one second after the lock answers, before ensureBLEConnection
        // returns it.
        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendMagnetometerCalibrationComplete().delay(
                1,
                TimeUnit.SECONDS
            )
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Magnetometer calibration result: $result")
        return result
    }

    suspend fun getAutoLockDuration(): Result<Pair<Boolean, Int>> {
        LOG.C("Getting auto lock duration")

        val result = persistentLockConnection.ensureBLEConnection(
            lock.autoLockDurationRx
        )
        // The saved setting changes only on success, so a failed read keeps the previous or
        // default value for resetAutoLockDuration.
        if (result is Result.Success) {
            autoLockSetting = result.value
            LOG.C("Get auto lock duration result: $result")
            return result
        }
        LOG.f((result as Result.Failure).error.localizedMessage)
        return result
    }

    suspend fun getLockAngle(): Result<Int> {
        if (!lockCapabilities.standalone) {
            LOG.C("Not a standalone lock. Not getting lock angle")
            // Non-standalone locks are not queried; MINIMUM_DEGREES is returned as the angle.
            return Result.Success(MINIMUM_DEGREES)
        }
        LOG.C("Getting lock angle")
        val result = persistentLockConnection.ensureBLEConnection(
            lock.currentAngleRx
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Get lock angle result: $result")
        return result
    }

    suspend fun openBLEConnection(): Result<Lock> {
        // An already open connection is reused without going through persistentLockConnection.
        return if (lock.hasOpenBLConnection()) {
            Result.Success(lock)
        } else {
            persistentLockConnection.openBleConnection()
        }
    }

    fun removeDoorsenseSteps() {
        steps = steps.filterNot { it.doorSense }.toMutableList()
    }

    suspend fun resetAutoLockDuration(): Result<Pair<Boolean, Int>> {
        LOG.C("Resetting auto lock duration to: $autoLockSetting")

        // setAutoLockDurationRx takes duration first and the enabled flag second, the reverse of
        // the pair's order.
        val result = persistentLockConnection.ensureBLEConnection(
            lock.setAutoLockDurationRx(
                autoLockSetting.second!!,
                autoLockSetting.first!!
            )
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Reset auto lock duration result: $result")
        return result
    }

    suspend fun resetMagnetometerCalibration(): Result<Boolean> {
        LOG.C("Resetting magnetometer calibration")

        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendMagnetometerCalibrationReset().delay(
                1,
                TimeUnit.SECONDS
            )
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Reset magnetometer calibration: $result")
        return result
    }

    suspend fun sendLockAction(): Result<OperateResult> {
        LOG.C("Sending lock action")

        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendLockActionRx(
                LockActionType.LOCK
            )
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Lock action result: $result")
        return result
    }

    suspend fun sendUnlockAction(): Result<OperateResult> {
        LOG.C("Sending unlock action")

        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendLockActionRx(
                LockActionType.UNLOCK
            )
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Unlock action result: $result")
        return result
    }

    /**
     * 90 seconds becomes 90000 milliseconds. The call is not wrapped in ensureBLEConnection, so it
     * depends on a connection that is already open.
     */
    suspend fun setBLETimeout(): Result<Int> {
        // 90 seconds, passed to the lock in milliseconds
        val secondsUntilInactiveBLETimeout =
            TimeUnit.SECONDS.toMillis(90).toInt()
        // Any subscription error is replaced by a generic "Failed to set timeout" Failure, so the
        // original cause is lost to callers.
        return suspendCancellableCoroutine { cont ->
            lock.setBleInactivityTimeout(secondsUntilInactiveBLETimeout)?.subscribe({ value ->
                cont.resume(Result.Success(value!!))
            }, {
                cont.resume(Result.Failure(Throwable("Failed to set timeout")))
            })
        }
    }

    suspend fun setMagCalAjarAndUnlocked(): Result<Boolean> {
        LOG.C("Setting magnetometer ajar")

        // Reports the door ajar and unlocked, always as a non-manual update, then waits one
        // second.
        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendMagnetometerCalibrationUpdate(
                DoorState.AJAR,
                ProtoLockState.Unlocked,
                false
            ).delay(1, TimeUnit.SECONDS)
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Magnetometer calibration ajar result: $result")
        return result
    }

    suspend fun setMagCalClosedAndLocked(isManual: Boolean): Result<Boolean> {
        LOG.C("Setting magnetometer closed and locked (manual: $isManual)")
        // isManual is forwarded unchanged; only the closed states take it from the caller.
        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendMagnetometerCalibrationUpdate(
                DoorState.CLOSED,
                ProtoLockState.Locked,
                isManual
            ).delay(1, TimeUnit.SECONDS)
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Magnetometer calibration closed and locked (manual: $isManual) result: $result")
        return result
    }

    suspend fun setMagCalClosedAndUnlocked(isManual: Boolean): Result<Boolean> {
        LOG.C("Setting magnetometer closed and unlocked (manual: $isManual)")

        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendMagnetometerCalibrationUpdate(
                DoorState.CLOSED,
                ProtoLockState.Unlocked,
                isManual
            ).delay(1, TimeUnit.SECONDS)
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Magnetometer calibration closed and unlocked (manual: $isManual) result: $result")
        return result
    }

    suspend fun setMagCalOpenAndUnlocked(): Result<Boolean> {
        LOG.C("Setting magnetometer wide open")

        // Reports the door wide open and unlocked, always as a non-manual update, then waits one
        // second.
        val result = persistentLockConnection.ensureBLEConnection(
            lock.sendMagnetometerCalibrationUpdate(
                DoorState.OPEN,
                ProtoLockState.Unlocked,
                false
            ).delay(1, TimeUnit.SECONDS)
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Magnetometer calibration wide open result: $result")
        return result
    }

    /**
     * Values other than 1 or 2 fail at once without sending anything. For a valid value, write
     * errors are logged and then turned into a successful -1, so callers must check for -1 to
     * detect a failed write.
     */
    fun setOrientationRx(orientation: Int): Single<Int> {
        LOG.C("Setting orientation")
        return if (orientation == 2 || orientation == 1) {
            lock.setParameterOverBLE("ORIENTATION", orientation)
                .map { json -> json.getInt("value") }
                .doOnError(AugustAPIClient.errorLogger)
                .onErrorReturn { -1 }
        } else {
            Single.error(IllegalArgumentException("Orientation must be 1 or 2"))
        }
    }

    /**
     * Writes duration 0 with auto-lock disabled. It does not save the current setting, so call
     * getAutoLockDuration first if resetAutoLockDuration must restore it.
     */
    suspend fun turnOffAutoLock(): Result<Pair<Boolean, Int>> {
        LOG.C("Turning off auto lock")

        val result = persistentLockConnection.ensureBLEConnection(
            lock.setAutoLockDurationRx(
                0,
                false
            )
        )
        if (result is Result.Failure) {
            LOG.f(result.error.localizedMessage)
            return result
        }
        LOG.C("Turn off auto lock result: $result")
        return result
    }

    companion object {
        /**
         * Same units as the angles. Used as the minimum separation for non-encoder standalone
         * locks and as the angle returned for non-standalone locks.
         */
        private const val MINIMUM_DEGREES = 5000
        private val LOG: Logger4 = LoggerProvider.k(Calibrator::class.java)
    }
}
