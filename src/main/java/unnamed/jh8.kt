package unnamed

/** Work done in a DBFlow transaction. */
typealias jh8 = com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
