package unnamed

/** The Gson adapter named for a class or field. */
typealias j99 = com.google.gson.annotations.JsonAdapter
