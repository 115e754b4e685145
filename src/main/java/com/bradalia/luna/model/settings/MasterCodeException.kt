package com.bradalia.luna.model.settings

/**
 * Why a master code was refused: its length differs from the one the lock needs, or falls outside
 * the range the lock allows.
 */
sealed class MasterCodeException(message: String) : Exception(message) {

    class MasterCodeLengthException(val pinLength: Int) :
        MasterCodeException("Master code must have $pinLength digits")

    class MasterCodeScopeLengthException(minLength: Int, maxLength: Int) :
        MasterCodeException("Master code must have $minLength to $maxLength digits") {
        val pinLengthMin: Int = minLength
        val pinLengthMax: Int = maxLength
    }
}
