package unnamed

/** Starts a DBFlow query. */
typealias n1f = com.raizlabs.android.dbflow.sql.language.SQLite
