package com.bradalia.luna.ui.setup.lock

/**
 * What the user chose on the firmware update result screen.
 */
sealed class LockUpdateAction {
    data object Idle : LockUpdateAction()
    data object Done : LockUpdateAction()
    data object Retry : LockUpdateAction()
    data object ContactSupport : LockUpdateAction()
    data object ContactSupportRetry : LockUpdateAction()
    data object ContactSupportCancel : LockUpdateAction()
    data object ModuleRetry : LockUpdateAction()
    data object ModuleCancel : LockUpdateAction()
}
