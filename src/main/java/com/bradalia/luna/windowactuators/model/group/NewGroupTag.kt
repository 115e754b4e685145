/*
 * Holds string tags for the group creation and editing steps, and each value is the lowercase form
 * of its constant's name. Because these are const vals, the compiler inlines them, so any code
 * using them must be rebuilt after a value changes.
 */
package com.bradalia.luna.windowactuators.model.group

object NewGroupTag {
    const val SET_GROUP_NAME = "set_group_name"
    const val GET_GROUP_LIST = "get_group_list"
    const val GET_ACTUATOR_LIST = "get_actuator_list"
    const val SET_GROUP_LIST_AND_NAME = "set_group_list_and_name"
    const val MANAGE_GROUP_DEVICES = "manage_group_devices"
    const val ASSIGN_REMOTE_GROUP = "assign_remote_group"
    const val GET_REMOTE_GROUP = "get_remote_group"
    const val GET_GROUP_LIST_ERROR = "get_group_list_error"
    const val GET_GROUP_DETAIL = "get_group_detail"
    const val DELETE_GROUP = "delete_group"
}
