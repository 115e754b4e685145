package unnamed

/** A DBFlow delete. */
typealias r55 = com.raizlabs.android.dbflow.sql.language.Delete
