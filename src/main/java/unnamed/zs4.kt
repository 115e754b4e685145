package unnamed

/** A DBFlow database. */
typealias zs4 = com.raizlabs.android.dbflow.config.DatabaseDefinition
