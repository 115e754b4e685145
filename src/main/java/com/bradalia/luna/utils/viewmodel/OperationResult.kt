/*
 * Models the outcome of a view-model operation as one of three shapes. Failure wraps a
 * ViewModelException, Progress holds how far work has gone with an optional partial value, and
 * Success holds a value. Each shape answers tag, and Failure takes its tag from its exception.
 * Each shape is built through its named companion factory, which marks it as an EVENT or
 * INITIALIZATION operation, and the many short factory names lead to a few builders. V is declared
 * out, so a Failure, typed OperationResult<Nothing>, fits wherever any OperationResult<V> is
 * expected.
 */
package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.utils.ValueOutOfRangeException
import unnamed.NotificationKind
import unnamed.OperationError
import unnamed.Tagged

/**
 * Being sealed, a when over Success, Failure and Progress is exhaustive, which getOrThrow below
 * relies on.
 */
@StabilityInferred(parameters = 2)
sealed class OperationResult<out V>: Tagged {
    /**
     * Implements OperationError by forwarding its members, other than tag, to the wrapped
     * ViewModelException. Because that exception's error returns itself, cause and getOrThrow read
     * the exception through error.
     */
    @StabilityInferred(parameters = 0)
    class Failure(
        error: ViewModelException
    ) : OperationResult<Nothing>() , OperationError by error {
        /** The cause newEventFailureWithCause handed to the ViewModelException; readers tell failures apart by it. */
        val cause: Throwable? get() = error.cause

        companion object FailureFactory {
            /**
             * of and withMessage both end in newEventFailure with code 0, and only of passes a tag
             * through.
             */
            fun of(errorMessage: String?, tag: Any? = null): Failure = newEventFailure(errorMessage, tag = tag)

            fun withMessage(errorMessage: String?): Failure = newEventFailure(errorMessage)

            /**
             * Builds an EVENT exception with no cause. A null errorMessage makes the message the
             * formatted text, for example code 3 gives "Operation error: opType=" then the kind
             * then ", suplErr=3".
             */
            fun newEventFailure(
                errorMessage : String?,
                suplErrCode : Int = 0,
                tag: Any? = null
            ) : Failure {
                val error = ViewModelException(
                    NotificationKind.EVENT,
                    errorMessage,
                    null,
                    suplErrCode,
                    tag
                )
                return Failure(error)
            }

            /**
             * Same as newEventFailure but keeps cause on the exception. The message still comes
             * only from errorMessage or the formatted text and never from cause.message, because
             * the five-argument constructor is the one called.
             */
            fun newEventFailureWithCause(
                errorMessage : String?,
                cause: Throwable? = null,
                suplErrCode : Int = 0,
                tag: Any? = null
            ) : Failure {
                val error = ViewModelException(
                    NotificationKind.EVENT,
                    errorMessage,
                    cause,
                    suplErrCode,
                    tag
                )
                return Failure(error)
            }

            /**
             * INITIALIZATION counterparts of the two event builders above, with the same message
             * and cause rules.
             */
            fun newInitializationFailure(
                errorMessage : String?,
                suplErrCode : Int = 0,
                tag: Any? = null
            ): Failure {
                val error = ViewModelException(
                    NotificationKind.INITIALIZATION,
                    errorMessage,
                    null,
                    suplErrCode,
                    tag
                )
                return Failure(error)
            }

            fun newInitializationFailureWithCause(
                errorMessage : String?,
                cause: Throwable? = null,
                suplErrCode : Int = 0,
                tag: Any? = null
            ) : Failure {
                val error = ViewModelException(
                    NotificationKind.INITIALIZATION,
                    errorMessage,
                    cause,
                    suplErrCode,
                    tag
                )
                return Failure(error)
            }

            /**
             * createEvent fixes the code at 5 and wraps an IllegalStateException as the cause.
             * That cause's message, "Operation not allowed" here because no msg is given, becomes
             * the exception's message.
             */
            fun newFailure(tag: Any?) : Failure {
                return Failure(ViewModelException.createEvent(tag = tag))
            }

            /**
             * Like newFailure, except that the IllegalStateException, and so the exception
             * message, carries errorMessage when it is not null.
             */
            fun newIllegalStateFailure(errorMessage: String?, tag: Any? = null) : Failure {
                return Failure(ViewModelException.createEvent(msg = errorMessage, tag = tag))
            }

        }
        override val tag: Any?
            get() = error.tag
    }

    /**
     * Holds current progress measured against max. The init block rejects a current value outside
     * 0..max inclusive by throwing ValueOutOfRangeException.
     */
    @StabilityInferred(parameters = 0)
    class Progress<V>(
        private val operationType: NotificationKind,
        currentProgress: Float,
        val max: Float,
        val value: V?,
        override val tag: Any?
    ) : OperationResult<V>(), Tagged {
        // Constructor to accept a percentage
        constructor (
            operationType: NotificationKind,
            progressPercentage: Float,
            viewStateUpdate: V?,
            tag: Any?
        ) : this(
            operationType,
            progressPercentage.also {
                // The percentage form takes a fraction, not a percent. For example 0.5 becomes
                // current 0.5 of max 1.0, while 50 fails here with IllegalArgumentException before
                // the primary constructor runs.
                require(it in 0.0f..1.0f) { "Percentage must be a value between 0.0 and 1.0 inclusive." }
            },
            1.0f,
            viewStateUpdate,
            tag
        )

        /**
         * Each field holds the plain ratio current/max. For example current 3 with max 4 gives
         * 0.75.
         */
        val progressFraction: Float = currentProgress / max
        val progressPercent: Float = currentProgress / max

        /**
         * The check lives in init because newEventProgress reaches the primary constructor
         * directly with any current and max. For example current 5 with max 4 throws.
         */
        init {
            // Ensure currentProgress is within the valid range
            if (currentProgress < 0 || currentProgress > max) {
                throw ValueOutOfRangeException.createException(
                    0.0f,
                    max,
                    currentProgress,
                    ValueOutOfRangeException.RangeBounds.INCLUSIVE_INCLUSIVE
                )
            }
        }
        /**
         * Factories that take a percentage go through the secondary constructor with max 1.0, and
         * only newEventProgress sets max itself. The start builders use 0.0 and carry no value.
         */
        companion object ProgressFactory {
            /** Progress of an event that is under way, shown as complete (1.0 of 1.0). */
            fun <V> newEventProgressFull(tag: Any? = null): Progress<V> =
                Progress<V>(NotificationKind.EVENT, 1.0f, null, tag)

            /**
             * With no arguments this starts at 0.0. A single String argument picks the overload
             * below instead, which also starts at 0.0.
             */
            fun <V> newProgress(progressPercentage: Float = 0.0f, tag: Any? = null): Progress<V> =
                newEventProgressPercentage(progressPercentage, tag)

            fun <V> newProgress(tag: String): Progress<V> = newEventProgressStart(tag)

            fun <V> newInitializationProgress(tag: Any? = null): Progress<V> = newInitializationProgressStart(tag)

            fun <V> newInitializationProgress(progressPercentage: Float, tag: Any? = null): Progress<V> =
                newInitializationProgressPercentage(progressPercentage, tag)

            fun <V> started(tag: Any? = null): Progress<V> = newEventProgressStart(tag)

            /**
             * For example current 30 with max 120 gives a progressFraction of 0.25.
             */
            fun <V> newEventProgress(
                current : Float,
                max : Float,
                tag: Any? = null
            ) : Progress<V> {
                return Progress<V>(
                    NotificationKind.EVENT,
                    current,
                    max,
                    null,
                    tag = tag
                )
            }

            fun <V> newEventProgressPercentage(
                progressPercentage: Float,
                tag: Any? = null
            ) : Progress<V> {
                return Progress<V>(
                    NotificationKind.EVENT,
                    progressPercentage,
                    null,
                    tag = tag
                )
            }

            fun <V> newEventProgressStart(tag: Any? = null) : Progress<V> =
                Progress<V>(NotificationKind.EVENT, 0.0f, null, tag)

            fun <V> newInitializationProgressPercentage(
                progressPercentage : Float,
                tag: Any? = null
            ): Progress<V> {
                return Progress<V>(
                    NotificationKind.INITIALIZATION,
                    progressPercentage,
                    null,
                    tag = tag
                )
            }

            fun <V> newInitializationProgressStart(tag: Any? = null) =
                Progress<V>(NotificationKind.INITIALIZATION, 0.0f, null, tag)

            /**
             * The only ProgressFactory builder that attaches a partial value. Progress stays at
             * 0.0 of 1.0.
             */
            fun <V> newInitializationProgressWithValue(
                viewStateUpdate: V? = null,
                tag: Any? = null
            ) : Progress<V> {
                return Progress(
                    NotificationKind.INITIALIZATION,
                    0.0f,
                    viewStateUpdate,
                    tag
                )
            }
        }
    }

    /**
     * Holds the operation's value. The operationType is kept private and never read outside.
     */
    @StabilityInferred(parameters = 0)
    class Success<V> (
        private val operationType: NotificationKind,
        val value: V,
        override val tag: Any? = null
    ) : OperationResult<V>(), Tagged {
        /** An event success with no tag, as newEventSuccess(value) builds it. */
        constructor(value: V) : this(NotificationKind.EVENT, value)

        /**
         * of, create, just, newEvent and newSuccessWithData each pass their arguments unchanged to
         * newEventSuccess.
         */
        companion object SuccessFactory {
            fun <V> of(value: V, tag: Any? = null): Success<V> = newEventSuccess(value, tag)

            fun <V> create(value: V, tag: Any? = null): Success<V> = newEventSuccess(value, tag)

            fun <V> just(value: V, tag: Any? = null): Success<V> = newEventSuccess(value, tag)

            fun <V> newEvent(value: V, tag: Any? = null): Success<V> = newEventSuccess(value, tag)

            fun <V> newSuccessWithData(value: V, tag: Any? = null): Success<V> = newEventSuccess(value, tag)

            fun <V> newEventSuccess(
                value: V,
                tag: Any? = null): Success<V> {
                return Success(
                    NotificationKind.EVENT,
                    value,
                    tag
                )
            }

            // Differs from newEventSuccess only in marking the result as INITIALIZATION.
            fun <V> newInitializationSuccess(
                value: V,
                tag: Any? = null
            ) : Success<V> {
                return Success(
                    NotificationKind.INITIALIZATION,
                    value,
                    tag
                )
            }
        }
    }
}

/** The value of a Success, null for Progress and Failure. */
fun <V> OperationResult<V>.unwrapResult(): V? = (this as? OperationResult.Success<V>)?.value

/** The value of a Success; a Failure throws its ViewModelException, a Progress IllegalStateException. */
fun <V> OperationResult<V>.getOrThrow(): V = when (this) {
    is OperationResult.Success -> value
    is OperationResult.Failure -> throw error
    is OperationResult.Progress -> throw IllegalStateException("Operation still in progress")
}
