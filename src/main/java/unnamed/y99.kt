package unnamed

/** The context a Gson deserializer is given. */
typealias y99 = com.google.gson.JsonDeserializationContext
