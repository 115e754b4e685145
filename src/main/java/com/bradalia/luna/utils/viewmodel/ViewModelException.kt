/*
 * Defines the exception that carries a view-model failure. It is a RuntimeException that also
 * serves as an OperationError, and it holds an operation kind, a supplemental code exposed as
 * errorCode, and a tag. Each constructor picks its message from an explicit msg, or from a cause's
 * message in the cause-only form, and otherwise from text built from the kind and the code.
 * OperationResult.Failure wraps one of these and forwards OperationError to it.
 */
package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.NotificationKind
import unnamed.OperationError

@StabilityInferred(parameters = 0)
class ViewModelException : RuntimeException, OperationError {
    override val tag: Any?
    val operationType: NotificationKind
    private val supplementalErrorCode: Int

    companion object Companion {
        /**
         * For example, kind EVENT with code 2 gives "Operation error: opType=" followed by the
         * kind's string form and ", suplErr=2".
         */
        private fun formatMessage(operationType: NotificationKind, supplErrCode: Int) =
            "Operation error: opType=${operationType}, suplErr=$supplErrCode"

        /**
         * The named arguments resolve to the cause-only constructor, so the message is that of the
         * IllegalStateException: msg, or "Operation not allowed" when msg is null. The errorCode
         * is always 5.
         */
        fun createEvent(msg: String? = null, tag: Any? = null) : ViewModelException {
            return ViewModelException(
                NotificationKind.EVENT,
                cause = IllegalStateException(msg ?: "Operation not allowed"),
                suplErrCode = 5,
                tag = tag
            )
        }
    }

    override val errorCode: Int
        get() = supplementalErrorCode
    /**
     * Returns this, so anything that delegates OperationError, such as Failure, gets the exception
     * itself back.
     */
    override val error: ViewModelException
        get() = this

    constructor(
        operationType: NotificationKind,
        suplErrCode : Int = 0,
        tag: Any? = null
    ) : super(formatMessage(operationType, suplErrCode)) {
        this.operationType = operationType
        this.supplementalErrorCode = suplErrCode
        this.tag = tag
    }

    /**
     * A null msg falls back to the formatted text, and no cause is set.
     */
    constructor(
        operationType: NotificationKind,
        msg: String?,
        suplErrCode: Int = 0,
        tag: Any? = null
    ) : super(msg ?: formatMessage(operationType, suplErrCode))
    {
        this.operationType = operationType
        this.supplementalErrorCode = suplErrCode
        this.tag = tag
    }

    /**
     * All five arguments must be given. The OperationResult.Failure builders call this form with
     * positional arguments.
     */
    constructor(
        operationType: NotificationKind,
        msg: String?,
        cause: Throwable?,
        suplErrCode: Int,
        tag: Any?
    ) : super(msg ?: formatMessage(operationType, suplErrCode), cause)
    {
        this.operationType = operationType
        this.supplementalErrorCode = suplErrCode
        this.tag = tag
    }

    /**
     * The message is cause.message when both the cause and its message are non-null, and the
     * formatted text otherwise. For example, a cause with a null message gives the formatted text
     * but is still kept as the cause.
     */
    constructor(
        operationType: NotificationKind,
        cause: Throwable? = null,
        suplErrCode: Int = 0,
        tag: Any? = null
    ) : super(cause?.message ?: formatMessage(operationType, suplErrCode), cause)
    {
        this.operationType = operationType
        this.supplementalErrorCode = suplErrCode
        this.tag = tag
    }
}
