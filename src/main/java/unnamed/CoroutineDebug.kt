package unnamed

// For debugging purposes
private val coroutineSuffix = "_COROUTINE"

/**
 * Builds a stack trace element that names the coroutine and points at the throwable's top frame.
 */
internal fun createStackTraceElement(throwable: Throwable, coroutineName: String): StackTraceElement {
    return throwable.buildStackTraceElement(coroutineName)
}

private fun Throwable.buildStackTraceElement(coroutineName: String): StackTraceElement {
    // Needs a non-empty stack trace; an empty one throws ArrayIndexOutOfBoundsException.
    val element = stackTrace[0]
    // Example: coroutine "worker" gives class "_COROUTINE.worker" and method "_", with the top
    // frame's file and line.
    return StackTraceElement("${coroutineSuffix}.${coroutineName}", "_", element.fileName, element.lineNumber)
}
