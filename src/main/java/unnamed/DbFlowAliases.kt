package unnamed

// DBFlow's classes (stand-ins in stubs/) under the names the code uses for them.
typealias DataConverter<DataClass, ModelClass> = com.raizlabs.android.dbflow.converter.TypeConverter<DataClass, ModelClass>
typealias DataManager = com.raizlabs.android.dbflow.sql.language.SQLite
