package unnamed

/** Gson's JSON null. */
typealias hb9 = com.google.gson.JsonNull
