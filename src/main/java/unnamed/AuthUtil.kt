package unnamed

/** AuthUtil is com.google.android.gms.auth.GoogleAuthUtil, used here under another name. */
typealias AuthUtil = com.google.android.gms.auth.GoogleAuthUtil
