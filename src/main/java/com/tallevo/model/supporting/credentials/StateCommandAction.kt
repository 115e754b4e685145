/*
 * Parses action strings into StateCommandAction through a lazily built value map, and defaults to
 * INTENT for any unrecognised string.
 */
package com.tallevo.model.supporting.credentials

enum class StateCommandAction(val value: String) {
    INTENT("intent"),
    COMMIT("commit");

    companion object {
        private val sMap by lazy {
            entries.associateBy { it.value }
        }

        /**
         * Matching is exact, so "Commit" returns INTENT.
         */
        fun parse(stateCommandActionStr: String): StateCommandAction =
            getValueMap()[stateCommandActionStr] ?: INTENT

        fun getValueMap(): Map<String, StateCommandAction> = sMap
    }
}
