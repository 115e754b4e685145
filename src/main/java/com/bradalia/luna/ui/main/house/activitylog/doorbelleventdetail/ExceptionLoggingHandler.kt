/*
 * Coroutine exception handler that prints the caught exception and its suppressed exceptions to
 * standard output. Installed under the CoroutineExceptionHandler key, coroutines treat it as their
 * handler.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ExceptionLoggingHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception with suppressed ${exception.suppressed.contentToString()}")
    }
}
