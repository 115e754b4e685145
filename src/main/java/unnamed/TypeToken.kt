package unnamed

/** A Gson type token, under the name the code imports it by. */
typealias TypeToken<T> = com.google.gson.reflect.TypeToken<T>
