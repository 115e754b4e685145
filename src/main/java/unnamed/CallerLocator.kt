package unnamed

/** Finds who called the code that asks (for its start-up logs). */
class CallerLocator {

    class Builder {
        data class CallerInfo(val className: String, val methodName: String, val lineNumber: Int)

        /**
         * The frame [depth] levels above the asking method's caller: the trace holds getStackTrace,
         * locate and the asking method before it.
         */
        fun locate(depth: Int): CallerInfo {
            val frame = Thread.currentThread().stackTrace[3 + depth]
            return CallerInfo(frame.className, frame.methodName, frame.lineNumber)
        }
    }
}
