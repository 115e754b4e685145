package unnamed

/**
 * Serialized under the JSON key "LockID", set on the backing field.
 */
data class AddLockCoronadoBody(
    @field:JsonName("LockID")
    val lockId: String
)
