package unnamed

/**
 * Both fields are mutable and start as null, which is distinct from zero records.
 */
data class SyncRequestResult2(var channelID: String? = null, var numRecords: Int? = null)
