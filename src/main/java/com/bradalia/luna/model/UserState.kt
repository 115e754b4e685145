package com.bradalia.luna.model

import com.tallevo.foundation.model.UserId

/** Whether someone is signed in to the app, and who. */
sealed class UserState {
    /** The signed-in user's id; null when nobody is signed in. */
    abstract val userId: UserId?

    data class LoggedIn(override val userId: UserId) : UserState()

    data object LoggedOut : UserState() {
        override val userId: UserId? = null
    }
}
