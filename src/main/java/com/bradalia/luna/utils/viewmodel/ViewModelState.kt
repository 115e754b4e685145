/*
 * Defines the three states a view model publishes, each exposing tag through Tagged so a caller
 * can read it without knowing which state it has. Loading and Success store their tag directly,
 * while Failure delegates OperationError to a ViewModelException and reads tag, cause and message
 * from it. The companions and the Error and Data objects reduce to a few constructors, so changing
 * a constructor's defaults changes every factory that calls it.
 */
package com.bradalia.luna.utils.viewmodel

import unnamed.NotificationKind
import unnamed.OperationError
import unnamed.Tagged

/**
 * The state a view model publishes for one operation: Loading while it runs (tagged with the
 * operation's name), Success with the screen's data, or Failure with its ViewModelException, whose
 * cause tells the screens which error it was. Built like OperationResult; the factory names are
 * the forms the view models call.
 */
sealed class ViewModelState<out T> : Tagged {
    /**
     * Only create(Float) and withProgress set progress; every other factory passes its argument as
     * the tag or passes nothing. A Float argument picks the progress overload of create, so
     * create(0.5f) gives progress 0.5 and a null tag.
     */
    class Loading(val loadingTag: Any? = null, val progress: Float = 0f) : ViewModelState<Nothing>() {
        override val tag: Any? get() = loadingTag

        companion object {
            fun create(tag: Any? = null) = Loading(tag)
            fun create(progress: Float) = Loading(progress = progress)
            fun withProgress(progress: Float) = Loading(progress = progress)
            fun withTag(tag: Any?) = Loading(tag)
            fun withMessage(label: Any? = null) = Loading(label)
            fun empty(data: Any? = null) = Loading(data)
            fun of(tag: Any? = null) = Loading(tag)
            fun loading(tag: Any? = null) = Loading(tag)
            fun processing(tag: Any? = null) = Loading(tag)
            fun forAction(tag: Any? = null) = Loading(tag)
            fun forOperation(tag: Any? = null) = Loading(tag)
            fun initial() = Loading()
            fun start() = Loading()
            fun refreshing() = Loading()
        }
    }

    /**
     * Every factory except initial, and the one-argument constructor, uses NotificationKind.EVENT;
     * initial alone uses INITIALIZATION for the same data.
     */
    class Success<out T>(val category: NotificationKind, val data: T, override val tag: Any? = null) : ViewModelState<T>() {
        constructor(data: T) : this(NotificationKind.EVENT, data)

        companion object {
            fun <T> of(data: T, tag: Any? = null) = Success(NotificationKind.EVENT, data, tag)
            fun <T> create(data: T, tag: Any? = null) = of(data, tag)
            fun <T> success(data: T, tag: Any? = null) = of(data, tag)
            fun <T> event(data: T, tag: Any? = null) = of(data, tag)
            fun <T> state(data: T, tag: Any? = null) = of(data, tag)
            fun <T> step(data: T, tag: Any? = null) = of(data, tag)
            fun <T> idle(data: T, tag: Any? = null) = of(data, tag)
            fun <T> reset(data: T, tag: Any? = null) = of(data, tag)
            fun <T> emptySuccess(data: T, tag: Any? = null) = of(data, tag)
            fun <T> uiState(data: T, tag: Any? = null) = of(data, tag)
            fun <T> uiStateStepUpdate(newUiState: T, tag: Any? = null) = of(newUiState, tag)
            fun <T> UiStateStepUpdate(newUiState: T, tag: Any? = null) = of(newUiState, tag)
            fun <T> UiStateUpdate(newUiState: T, tag: Any? = null) = of(newUiState, tag)
            fun <T> initial(data: T, tag: Any? = null) = Success(NotificationKind.INITIALIZATION, data, tag)
        }
    }

    /**
     * A Throwable given to any factory becomes the cause of a new EVENT ViewModelException. The
     * tag is stored on that exception, not on the Failure itself.
     */
    class Failure(error: ViewModelException) : ViewModelState<Nothing>(), OperationError by error {
        /** An event failure: the message, and the cause the screens tell the errors apart by. */
        constructor(message: String?, cause: Throwable? = null, tag: Any? = null) :
            this(ViewModelException(NotificationKind.EVENT, message, cause, 0, tag))

        val cause: Throwable? get() = error.cause
        val message: String? get() = error.message
        val exception: ViewModelException get() = error
        override val tag: Any? get() = error.tag

        companion object ErrorCompanion {
            operator fun invoke(message: String?, error: Throwable?) = Failure(message, error)
            /**
             * Both invoke overloads build the same Failure, so a two-argument call gives the same
             * result whichever one is chosen.
             */
            operator fun invoke(errorTypeSuffix: String?, exceptionReason: Throwable?, tag: Any? = null) =
                Failure(errorTypeSuffix, exceptionReason, tag)
            fun of(message: String?, cause: Throwable? = null, tag: Any? = null) = Failure(message, cause, tag)
            /**
             * A String second argument is stored as the tag, not as a cause: of("x", "y") tags the
             * failure with "y", while of("x", someThrowable) resolves to the overload above and
             * makes it the cause.
             */
            fun of(message: String?, analyticsMessage: String) = Failure(message, tag = analyticsMessage)
            /**
             * The parameter named errorCode is a Throwable and is used as the cause.
             */
            fun create(message: String?, errorCode: Throwable? = null) = Failure(message, errorCode)
            fun error(message: String?, exception: Throwable? = null) = Failure(message, exception)
            fun withError(message: String?, error: Throwable? = null) = Failure(message, error)
            fun withEventData(message: String?, eventData: Throwable? = null) = Failure(message, eventData)
            /**
             * withMessage and fromMessage also store their second argument as the tag, so a
             * Throwable passed to them does not become the cause.
             */
            fun withMessage(message: String?, key: Any? = null) = Failure(message, tag = key)
            fun fromMessage(message: String?, logTag: Any? = null) = Failure(message, tag = logTag)
            fun failure(message: String?, cause: Throwable? = null) = Failure(message, cause)
            fun fatal(message: String?, cause: Throwable? = null) = Failure(message, cause)
            fun from(message: String?, cause: Throwable? = null) = Failure(message, cause)
            fun empty(message: String?, cause: Throwable? = null) = Failure(message, cause)
        }
    }

    /** Failure under the name some view models build it by. */
    object Error {
        /**
         * Wraps an existing ViewModelException as it is, keeping its own category and tag, whereas
         * create builds a new EVENT exception.
         */
        operator fun invoke(exception: ViewModelException) = Failure(exception)
        fun create(message: String?, cause: Throwable? = null) = Failure(message, cause)
    }

    /** Success under the name some view models build it by. */
    object Data {
        /**
         * Always yields an EVENT Success with a null tag.
         */
        fun <T> create(data: T) = Success.of(data)
    }
}
