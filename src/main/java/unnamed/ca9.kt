package unnamed

/** A Gson JSON element. */
typealias ca9 = com.google.gson.JsonElement
