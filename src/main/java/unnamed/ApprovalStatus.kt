/*
 * Three approval states that Moshi reads and writes as lowercase JSON strings.
 */
package unnamed

import com.squareup.moshi.Json

enum class ApprovalStatus {
    @Json(name = "pending")
    PENDING,
    @Json(name = "approved")
    APPROVED,
    @Json(name = "denied")
    DENIED
}
