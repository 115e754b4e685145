package unnamed

/** A DBFlow database of the app, named by Luna's FlowConfig (DatabaseConfig.builder(AccessDatabase::class.java)). */
class AccessDatabase
