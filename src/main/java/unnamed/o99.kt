package unnamed

/** A Gson JSON array. */
typealias o99 = com.google.gson.JsonArray
