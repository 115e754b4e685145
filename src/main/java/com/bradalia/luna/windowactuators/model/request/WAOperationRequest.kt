package com.bradalia.luna.windowactuators.model.request

import unnamed.ApiFieldName

/**
 * targetType, targets and actionType are required; actionPayload may be null or of any type.
 */
data class WAOperationRequest(
    @field:ApiFieldName("targetType")
    val targetType: String,
    @field:ApiFieldName("targets")
    val targets: List<String>,
    @field:ApiFieldName("actionType")
    val actionType: String,
    @field:ApiFieldName("actionPayload")
    val actionPayload: Any?
)
