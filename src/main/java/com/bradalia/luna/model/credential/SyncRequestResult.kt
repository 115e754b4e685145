/*
 * A sync request's channel id and record count, each possibly null.
 */
package com.bradalia.luna.model.credential

data class SyncRequestResult(var channelID: String? = null, var numRecords: Int? = null)
