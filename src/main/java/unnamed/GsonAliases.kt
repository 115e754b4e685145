/*
 * Lets files in this package name Gson's JSON tree, parser, serializer and annotation types
 * without importing the com.google.gson packages; each alias is the Gson type itself.
 */
package unnamed

// Gson's classes under the names the code uses for them.
typealias JsonObject = com.google.gson.JsonObject
typealias JsonElement = com.google.gson.JsonElement
typealias JsonArray = com.google.gson.JsonArray
typealias JsonPrimitive = com.google.gson.JsonPrimitive
typealias JsonParser = com.google.gson.JsonParser
typealias JsonSerializer<T> = com.google.gson.JsonSerializer<T>
typealias JsonSerializationContext = com.google.gson.JsonSerializationContext
typealias JsonDeserializationContext = com.google.gson.JsonDeserializationContext
typealias JsonAdapter = com.google.gson.annotations.JsonAdapter
