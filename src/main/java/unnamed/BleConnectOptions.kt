package unnamed

data class BleConnectOptions(
    /** The preferred access level for the connection */
    val preferredAccessLevel: AccessLevel3? = null,
    /** Whether to force an offline key update */
    val forceOfflineKeyUpdate: Boolean? = null
) {
    companion object {
        /**
         * Both fields null means no preference for access level or key update.
         */
        val Default = BleConnectOptions()
    }
}
