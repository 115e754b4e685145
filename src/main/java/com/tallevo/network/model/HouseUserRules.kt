/*
 * Turns a HouseUserRulesData into three lists of ScheduleRule. Each input list is mapped entry by
 * entry through ScheduleRule.FACTORY, keeping its order. A null input list becomes the shared
 * empty list. Only the credential schedules are filtered before mapping.
 */
package com.tallevo.network.model

import com.tallevo.model.credentials.Credential
import unnamed.SerializedName
import unnamed.HouseUserRulesData
import unnamed.LockPinCredentialSchedules
import unnamed.RuleData
import unnamed.ScheduleRule

data class HouseUserRules(
    @SerializedName("lockPinCredentialsSchedule") val lockPinCredentialsSchedule: List<ScheduleRule>,
    @SerializedName("waSystemSchedules") private val waSystemSchedules: List<ScheduleRule>,
    @SerializedName("otherSchedules") val otherSchedules: List<ScheduleRule>
) {
    private companion object {
        /**
         * Returned whenever an input list is null, so none of the three properties is ever null.
         */
        val EMPTY_RULES_LIST: List<ScheduleRule> = emptyList()

        private fun validateAndSiftWindowSystem(rules: List<RuleData>?): List<ScheduleRule> {
            return rules?.map(ScheduleRule.FACTORY::fromRuleData) ?: EMPTY_RULES_LIST
        }

        private fun validateAndSiftOther(rules: List<RuleData>?): List<ScheduleRule> {
            return rules?.map(ScheduleRule.FACTORY::fromRuleData) ?: EMPTY_RULES_LIST
        }

        // Drops "always" credential schedules unless the credential is being deleted
        private fun validateAndSiftCredential(rules: List<LockPinCredentialSchedules>?): List<ScheduleRule> {
            // The filter runs before the mapping, so a dropped schedule never reaches
            // fromCredentialSchedules. An empty but non-null input gives a fresh empty list, not
            // EMPTY_RULES_LIST.
            return rules?.filterNot { it.accessType == "always" && it.state != Credential.CredentialState.DELETING }?.map(ScheduleRule.FACTORY::fromCredentialSchedules) ?: EMPTY_RULES_LIST
        }
    }

    /**
     * Arguments follow the primary constructor order: credential schedules, waSystemSchedules,
     * then otherSchedules.
     */
    constructor(data: HouseUserRulesData) : this(
        validateAndSiftCredential(data.lockPinCredentialSchedules),
        validateAndSiftWindowSystem(data.waSystemSchedules),
        validateAndSiftOther(data.otherSchedules)
    )
}
