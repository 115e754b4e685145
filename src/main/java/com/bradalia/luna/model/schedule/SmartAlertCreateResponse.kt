package com.bradalia.luna.model.schedule

/**
 * The server's answer to creating a smart alert: the id of the rule it created.
 */
data class SmartAlertCreateResponse(val ruleId: String)
