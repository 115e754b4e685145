package unnamed

/** A DBFlow database of the app, named by Luna's FlowConfig (DatabaseConfig.builder(AppDatabase::class.java)). */
class AppDatabase
