package com.tallevo.device.core.model

/**
 * Identifies one Matter device across ecosystems: the unique id of its Basic Information cluster
 * together with its vendor and product ids.
 */
data class MatterUniqueId(
    val uniqueId: String,
    val vendorId: Int,
    val productId: Int
)
