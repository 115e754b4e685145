/*
 * Wraps a HomeErrorDetail (code and message), an optional cause and a map of sub errors keyed by
 * string into one exception whose message is derived from the code, the message and the sub-error
 * keys. The companion factories fix the code for each kind of failure and key vararg details with
 * ErrorKeys.keyOf(2, detail). commandErrors and writeErrors build aggregate failures with codes 19
 * and 20, which promoteFirstSubError can later unwrap into the exception of their first sub error.
 */
package com.google.home

import androidx.annotation.Keep
import unnamed.ErrorKeys
import unnamed.HomeErrorDetail

/** Exception carrying a [HomeErrorDetail] and optional sub errors. */
class HomeException
/**
 * The Exception message is computed once here from error and subErrors, so it does not change if a
 * caller later reads different fields.
 */
@Keep
constructor(
  val error: HomeErrorDetail,
  val exception: Exception?,
  val subErrors: Map<String, HomeErrorDetail>,
) : Exception(buildMessage(error, subErrors), exception) {

  // Builds the HomeErrorDetail from a raw code and message, which promoteFirstSubError relies on.
  @Keep
  constructor(
    code: Int,
    message: String,
    cause: Exception?,
    subErrors: Map<String, HomeErrorDetail>,
  ) : this(HomeErrorDetail(code, message), cause, subErrors)

  /**
   * If this error is an aggregate failure (code 19 or 20) with sub errors, returns a new exception
   * built from the first sub error that keeps the remaining sub errors; otherwise returns this.
   */
  fun promoteFirstSubError(): HomeException =
    if (error.code in listOf(19, 20) && subErrors.isNotEmpty()) {
      // First means first in the map's iteration order; maps built by the factories keep their
      // argument order.
      val firstSubError = subErrors.entries.first()
      // The promoted sub error is removed so it is not listed twice, once as the error and once as
      // a sub error.
      val newSubErrors = subErrors.filterKeys { key -> key != firstSubError.key }
      // The cause is passed as null, so the promoted exception does not carry this exception's
      // cause.
      HomeException(
        firstSubError.value.code,
        firstSubError.value.message,
        null,
        newSubErrors,
      )
    } else {
      // Non-aggregate codes, or an aggregate with no sub errors, are returned unchanged.
      this
    }

  companion object Factory {
    /**
     * If two details map to the same key, toMap keeps only the later one, so fewer sub errors than
     * arguments can result.
     */
    fun error4(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(4, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    /** Command failed. */
    fun commandErrors(subErrors: Map<String, HomeErrorDetail>): HomeException {
      // An aggregate with no sub errors fails here with IllegalStateException instead of being
      // created.
      check(subErrors.isNotEmpty()) { "Command failed errors must have at least 1 value" }
      return HomeException(19, "Command errors encountered", null, subErrors)
    }

    fun error18(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(18, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error9(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(9, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error3(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(3, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error5(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(5, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error7(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(7, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error13(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(13, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error16(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(16, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    /** Write failed. */
    fun writeErrors(subErrors: Map<String, HomeErrorDetail>): HomeException {
      check(subErrors.isNotEmpty()) { "Write failed errors must have at least 1 value" }
      return HomeException(20, "Write errors encountered", null, subErrors)
    }

    fun error17(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(17, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error22(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ) = HomeException(22, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())

    fun error24(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ): HomeException {
      return HomeException(24, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())
    }

    fun error25(
      message: String = "",
      clientFault: Exception? = null,
      vararg subErrors: HomeErrorDetail,
    ): HomeException {
      return HomeException(25, message, clientFault, subErrors.map { ErrorKeys.keyOf(2, it) to it }.toMap())
    }
  }
}

/**
 * Example: code 19, message "Command errors encountered" and keys a and b give "19: Command errors
 * encountered, subErrors: a, b".
 */
private fun buildMessage(error: HomeErrorDetail, subErrors: Map<String, HomeErrorDetail>): String {
  // With no sub errors the suffix is empty, so the message is just "code: message".
  val keys = if (subErrors.isEmpty()) "" else ", subErrors: ${subErrors.keys.joinToString(", ")}"
  return "${error.code}: ${error.message}$keys"
}
