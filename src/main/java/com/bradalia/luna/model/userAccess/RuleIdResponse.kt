/*
 * Carries one rule identifier, mapped from the serialized field RuleID.
 */
package com.bradalia.luna.model.userAccess

import unnamed.SerializedName

data class RuleIdResponse(@SerializedName("RuleID") val ruleId: String)
