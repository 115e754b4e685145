package unnamed

/** A Gson deserializer. */
typealias ba9<T> = com.google.gson.JsonDeserializer<T>
