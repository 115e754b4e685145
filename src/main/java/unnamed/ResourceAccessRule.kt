package unnamed

/**
 * Represents a rule that grants access to a specific resource
 * for a given user and role.
 */
class ResourceAccessRule(
    /** The ID of the user being granted access. */
    @SerializedField("identifier")
    private val userId: String,

    /** The name associated with the access rule. */
    @SerializedField("name")
    private val name: String,

    /** The ID of the resource being accessed. */
    @SerializedField("resourceID")
    private val resourceId: String,

    /** The type of the resource. */
    @SerializedField("resourceType")
    private val resourceType: String,

    /** The role assigned to the user. */
    @SerializedField("role")
    private val role: String,

    /** The type of access being granted. */
    @SerializedField("accessType")
    private val accessType: String,

    /** The times during which access is allowed (optional). */
    @SerializedField("accessTimes")
    private val accessTimes: String?,

    /** The recurrence pattern for access (optional). */
    @SerializedField("accessRecurrence")
    private val accessRecurrence: String?,

    /** The schedule for when access is active (optional). */
    @SerializedField("schedule")
    private val schedule: String?,

    /** The access options for the resource (optional). */
    @SerializedField("resourceOptions")
    private val resourceAccessOptions: ResourceAccessOptions?
)
