package com.bradalia.luna.alarms.devices

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.bradalia.luna.R

// Navigation actions and arguments of the keypad's code steps (nav_alarm_device_setup) that no file
// held; each argument under the key its destination reads.

/** An action with the arguments its destination reads. */
private class KeypadCodeDirections(override val actionId: Int, override val arguments: Bundle) : NavDirections

/** The keypad's personal code: on to saving it (SavingKeypadCodeFragmentArgs' keys). */
object DigitalPersonalCodeFragmentDirections {
    fun actionCreateACodeFragmentToSavingKeyPadCodeFragment(
        pin: String,
        alarmId: String,
        userCredentialsId: String,
        isFromCredentials: Boolean,
    ): NavDirections = KeypadCodeDirections(
        R.id.action_create_a_code_fragment_to_saving_key_pad_code_fragment,
        bundleOf("pin" to pin, "alarmId" to alarmId, "userCredentialsId" to userCredentialsId, "isFromCredentials" to isFromCredentials)
    )
}

/** The code being saved: a blank userCredentialsId adds a new PIN credential, another updates that one. */
data class SavingKeypadCodeFragmentArgs(
    val pin: String,
    val alarmId: String,
    val userCredentialsId: String,
    val isFromCredentials: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SavingKeypadCodeFragmentArgs(
            requireNotNull(bundle.getString("pin")) { "Required argument \"pin\" is missing" },
            requireNotNull(bundle.getString("alarmId")) { "Required argument \"alarmId\" is missing" },
            bundle.getString("userCredentialsId").orEmpty(),
            bundle.getBoolean("isFromCredentials"),
        )
    }
}

/** The code saved: on to the code-saved step (setup), back to the user's alarm code (credentials), or the error step. */
object SavingKeypadCodeFragmentDirections {
    fun actionSavingKeyPadCodeFragmentToCodeSavedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_saving_key_pad_code_fragment_to_code_saved_fragment)
    fun actionSavingKeyPadCodeFragmentToManageUserAlarmCode(userId: String, alarmId: String, isCodeSaved: Boolean): NavDirections =
        KeypadCodeDirections(
            R.id.action_saving_key_pad_code_fragment_to_manage_user_alarm_code,
            bundleOf("userId" to userId, "alarmId" to alarmId, "isCodeSaved" to isCodeSaved)
        )
    fun actionSavingKeyPadCodeFragmentToErrorSavingCodeFragment(isFromCredentials: Boolean): NavDirections =
        KeypadCodeDirections(
            R.id.action_saving_key_pad_code_fragment_to_error_saving_code_fragment,
            bundleOf("isFromCredentials" to isFromCredentials)
        )
}
