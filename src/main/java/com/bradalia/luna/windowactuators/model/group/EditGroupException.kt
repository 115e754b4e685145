/*
 * Singleton failures for editing a group: updating, deleting and loading details each fail
 * separately, as does a duplicate name.
 */
package com.bradalia.luna.windowactuators.model.group

sealed class EditGroupException : Throwable() {
    object UpdateGroupException : EditGroupException()
    object DeleteGroupException : EditGroupException()
    object GetGroupDetailException : EditGroupException()
    object GroupNameAlreadyExistException : EditGroupException()
}
