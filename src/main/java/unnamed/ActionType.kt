/*
 * Lists the kinds of action that can be taken, each overriding toString to give its lowercase
 * snake_case name, such as load_existing for LOAD_EXISTING.
 */
package unnamed

enum class ActionType {

    /** No action is to be taken */
    NO_OP {
        override fun toString() = "no_op"
    },

    LOAD {
        override fun toString() = "load"
    },

    ENABLE {
        override fun toString() = "enable"
    },

    DISABLE {
        override fun toString() = "disable"
    },

    UPDATE {
        override fun toString() = "update"
    },

    DELETE {
        override fun toString() = "delete"
    },

    LOAD_EXISTING {
        override fun toString() = "load_existing"
    }
}
