package unnamed

/** The context a Gson serializer is given. */
typealias gc9 = com.google.gson.JsonSerializationContext
