/*
 * Lists protocol versions that Gson reads and writes as version strings.
 */
package unnamed

import com.google.gson.annotations.SerializedName

enum class ProtocolVersion {
	@SerializedName("2.4")
	TWO_DOT_FOUR,

	@SerializedName("5.0")
	FIVE_DOT_ZERO
}
