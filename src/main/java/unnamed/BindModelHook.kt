package unnamed

/** BindModelHook is androidx.annotation.Keep, used here under another name: it keeps classes, members and API methods through shrinking. */
typealias BindModelHook = androidx.annotation.Keep
