package unnamed

/** A Gson serializer. */
typealias jc9<T> = com.google.gson.JsonSerializer<T>
