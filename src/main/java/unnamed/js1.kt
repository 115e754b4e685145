package unnamed

/** The FROM part of a DBFlow query. */
typealias js1<TModel> = com.raizlabs.android.dbflow.sql.language.From<TModel>
