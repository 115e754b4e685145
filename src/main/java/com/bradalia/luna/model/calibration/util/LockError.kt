package com.bradalia.luna.model.calibration.util

/**
 * Why a lock calibration step failed: the magnetometer gave bad data or could not be read, or the
 * measured angles are not usable.
 */
sealed class LockError(message: String) : Exception(message) {

    class MagBadDataException : LockError("The magnetometer returned bad data")

    class MagReadException : LockError("The magnetometer could not be read")

    class InvalidCalibrationAngleException : LockError("The calibration angles are not valid")
}
