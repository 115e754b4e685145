package unnamed

/** A DBFlow model. */
typealias qq1 = com.raizlabs.android.dbflow.structure.BaseModel
