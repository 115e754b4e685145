package unnamed

/** Tells listeners of DBFlow model changes. */
typealias zt5 = com.raizlabs.android.dbflow.runtime.DirectModelNotifier
