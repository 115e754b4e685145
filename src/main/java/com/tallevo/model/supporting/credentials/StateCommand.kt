/*
 * Maps command strings to StateCommand values through a lazily built lookup, and any unknown
 * string parses to NO_OP.
 */
package com.tallevo.model.supporting.credentials

enum class StateCommand(val value: String) {
    NO_OP("no_op"),
    LOAD("load"),
    ENABLE("enable"),
    DISABLE("disable"),
    UPDATE("update"),
    DELETE("delete"),
    LOAD_EXISTING("load_existing");

    companion object {
        private val sMap by lazy {
            entries.associateBy { it.value }
        }

        /**
         * Matching is exact and case-sensitive, so "LOAD" returns NO_OP.
         */
        fun parse(stateCommandStr: String): StateCommand =
            getValueMap()[stateCommandStr] ?: NO_OP

        fun getValueMap(): Map<String, StateCommand> = sMap
    }
}
