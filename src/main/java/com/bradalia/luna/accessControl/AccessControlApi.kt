package com.bradalia.luna.accessControl

import unnamed.AccessControlState
import kotlinx.coroutines.flow.StateFlow

/** Whether access control is available to the signed-in user, and its state. */
interface AccessControlApi {
    suspend fun isAuthenticated(): Boolean

    fun getStateFlow(): StateFlow<AccessControlState>
}
