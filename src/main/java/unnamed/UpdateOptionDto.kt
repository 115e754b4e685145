package unnamed

/** The JSON body of an alarm device / hub / credential update (AlarmRepositoryImpl): a Gson object. */
typealias UpdateOptionDto = com.google.gson.JsonObject
