package unnamed

/** A Gson JSON object. */
typealias ib9 = com.google.gson.JsonObject
