/*
 * Names the lock actions that may need user authentication. Each subclass fixes the string
 * resource that Authenticator puts in the prompt subtitle, and SettingOperation also records which
 * setting is being changed.
 */
package com.bradalia.luna.system.authentication

import androidx.annotation.StringRes
import com.bradalia.luna.R
import unnamed.LockActionType

sealed class AuthenticationOperation(@StringRes val stringResId: Int) {
    class RemoteOperation(
        val lockAction: LockActionType
    ) : AuthenticationOperation(R.string.fingerprint_dialog_title)
    class ViewPinsOperation : AuthenticationOperation(R.string.view_pins)
    class SettingOperation(
        val authenticationSetting: AuthenticationSetting
    ) : AuthenticationOperation(R.string.change_authentication_settings) {
        enum class AuthenticationSetting {
            REMOTE_OPERATION,
            VIEW_PINS
        }
    }
}
