/*
 * Maps a hub type string to an enum and logs each lookup at debug level.
 */
package com.bradalia.luna.windowactuators.model

import org.slf4j.LoggerFactory

enum class HubType {
    OMNI,
    UNKNOWN;

    companion object {
        private val LOG = LoggerFactory.getLogger(HubType::class.java)
        /**
         * Matching is exact and case-sensitive, so null or any other string gives UNKNOWN.
         */
        fun getHubType(type: String?): HubType {
            LOG.debug("getHubType: $type")
            return when (type) {
                "omni" -> OMNI
                else -> UNKNOWN
            }
        }
    }
}
