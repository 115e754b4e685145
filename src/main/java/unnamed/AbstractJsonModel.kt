/*
 * Declares an abstract Labeled base class that Moshi is told to generate no adapter for.
 */
package unnamed

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
abstract class AbstractJsonModel : Labeled
