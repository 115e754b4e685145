package unnamed

object HttpMethods {
    /**
     * Returns whether [method] is neither GET nor HEAD.
     */
    @JvmStatic
    fun isUnsafeMethod(method: String): Boolean {
        // Exact, case-sensitive match, so "get" counts as unsafe.
        return method != "GET" && method != "HEAD"
    }

    /**
     * Returns whether [method] is one of POST, PUT, PATCH, PROPPATCH or REPORT.
     */
    @JvmStatic
    fun isPayloadMethod(method: String): Boolean {
        // Exact, case-sensitive match. DELETE and any other method not listed return false.
        return method == "POST" || method == "PUT" || method == "PATCH" ||
            method == "PROPPATCH" || // (WebDAV)
            method == "REPORT" // (WebDAV)
    }

    /**
     * Returns whether [method] is anything other than PROPFIND.
     */
    fun isNotPropfind(method: String): Boolean {
        return method != "PROPFIND"
    }

    /**
     * Returns whether [method] is PROPFIND.
     */
    fun isPropfind(method: String): Boolean {
        return method == "PROPFIND"
    }
}
