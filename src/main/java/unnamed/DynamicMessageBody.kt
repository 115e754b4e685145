/*
 * Holds the four string fields of a dynamic message read from JSON by Moshi, with equality,
 * hashing and text output over all four of them.
 */
package unnamed

import com.squareup.moshi.Json

class DynamicMessageBody {

    /**
     * Maps the JSON key "resourceID"; every field is lateinit, so reading one that was never set
     * throws, also from equals, hashCode and toString.
     */
    @Json(name = "resourceID")
    lateinit var resourceId: String

    @Json(name = "event")
    lateinit var event: String

    @Json(name = "resourceType")
    lateinit var resourceType: String

    @Json(name = "message")
    lateinit var message: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicMessageBody) return false

        if (resourceId != other.resourceId) return false
        if (event != other.event) return false
        if (resourceType != other.resourceType) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in the same order that equals compares them, so equal bodies always
        // get the same hash.
        var result = resourceId.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + resourceType.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "DynamicMessageBody(resourceId=$resourceId, event=$event, resourceType=$resourceType, message=$message)"
    }
}
