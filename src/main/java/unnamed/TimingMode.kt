/*
 * Timing modes, which Moshi serializes as the JSON strings timed and instant.
 */
package unnamed

import com.squareup.moshi.Json

enum class TimingMode {
  @Json(name = "timed")
  TIMED,

  @Json(name = "instant")
  INSTANT
}
