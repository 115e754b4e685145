package unnamed

/** A Gson type token for generic types. */
typealias ckh<T> = com.google.gson.reflect.TypeToken<T>
