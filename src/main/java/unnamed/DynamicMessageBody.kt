package unnamed

class DynamicMessageBody {

    @JsonName("resourceID")
    lateinit var resourceId: String

    @JsonName("event")
    lateinit var event: String

    @JsonName("resourceType")
    lateinit var resourceType: String

    @JsonName("message")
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
