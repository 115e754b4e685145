package unnamed

public data class RemoteOperationSecret(
    val key: String,
) : DeviceOperationSecret() {
    /**
     * Replaces the data-class toString so the key appears only through redacted.
     */
    override fun toString(): String = "RemoteOperationSecret(key=${redacted(key)})"
}
