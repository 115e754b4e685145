/*
 * Two singleton failures for group creation: a name already in use, or any other.
 */
package com.bradalia.luna.windowactuators.model.group

sealed class CreateGroupException : Throwable() {
    object GroupAlreadyExistException : CreateGroupException()
    object DefaultException : CreateGroupException()
}
