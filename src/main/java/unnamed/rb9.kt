package unnamed

/** A Gson JSON primitive. */
typealias rb9 = com.google.gson.JsonPrimitive
