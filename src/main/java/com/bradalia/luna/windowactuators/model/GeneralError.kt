/*
 * Sealed throwable errors, with singleton cases for network failure and parameter error.
 */
package com.bradalia.luna.windowactuators.model

sealed class GeneralError : Throwable() {

    object NetworkFailureError : GeneralError()

    object ParameterError : GeneralError()
}
