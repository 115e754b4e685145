package com.bradalia.luna.ui.common.universal.setup

/**
 * Why a house could not be created: the name is empty, or the server could not be reached.
 */
sealed class CreateHouseException(message: String) : Exception(message) {
    object InvalidLength : CreateHouseException("House name has an invalid length")

    object NetworkError : CreateHouseException("House could not be created")
}
