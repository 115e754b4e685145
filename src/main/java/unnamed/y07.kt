package unnamed

/** Saves many DBFlow models in one transaction. */
typealias y07<TModel> = com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction<TModel>
