/*
 * Moshi's adapter-method annotations under shorter names; they behave the same.
 */
package unnamed

typealias FromJson = com.squareup.moshi.FromJson
typealias ToJson = com.squareup.moshi.ToJson
