package unnamed

/** Moshi's name of a property in JSON, under the name the code uses for it. */
typealias JsonName = com.squareup.moshi.Json
typealias FromJson = com.squareup.moshi.FromJson
typealias ToJson = com.squareup.moshi.ToJson
typealias h99 = com.squareup.moshi.Json
