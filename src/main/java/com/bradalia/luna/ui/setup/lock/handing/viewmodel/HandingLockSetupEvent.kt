package com.bradalia.luna.ui.setup.lock.handing.viewmodel

/**
 * State of the handing step: HandingLockSetupFragmentViewModel reduces each step of its run into
 * it, and the handing screen reacts to its type. Before a run it is Error: the screen shows its
 * Continue button, which starts the handing (the view model sends nothing until then).
 */
data class HandingLockSetupEvent(val type: Type = Type.Error) {

    enum class Type { Loading, Success, Error, Failure }

    enum class Action { Loading, Handed, Error }

    fun reduce(action: Action): HandingLockSetupEvent = copy(
        type = when (action) {
            Action.Loading -> Type.Loading
            Action.Handed -> Type.Success
            Action.Error -> Type.Failure
        }
    )
}
