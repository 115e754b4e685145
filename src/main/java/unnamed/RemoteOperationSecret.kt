package unnamed

public data class RemoteOperationSecret(
    val key: String,
) : ClassKeyedProperty() {
    /**
     * Replaces the data-class toString so the key appears only through valueToString (redacted).
     */
    override fun toString(): String = "RemoteOperationSecret(key=${key.valueToString()})"
}
