package unnamed

/** Moshi's class annotation under its minified name (@r99(generateAdapter = false) beside @h99 = Json). */
typealias r99 = com.squareup.moshi.JsonClass
