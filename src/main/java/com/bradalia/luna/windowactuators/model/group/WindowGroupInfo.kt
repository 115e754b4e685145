/*
 * Display data for a group, and its deviceCount is held as a String rather than a number.
 */
package com.bradalia.luna.windowactuators.model.group

data class WindowGroupInfo(
    val groupName: String,
    val deviceCount: String
)
