/*
 * Stores and reads a SetupCommand in an intent extra under one shared key, and restarts the setup
 * activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent

interface SetupCommandHandler {
    fun Intent?.getSetupCommand(): SetupCommand? {
        // A null intent yields null instead of a command.
        this ?: return null

        return CompatUtils.getSerializableIntentExtra(this, "Keypad_Setup_Identifier", SetupCommand::class.java)
    }

    fun Intent.withSetupCommand(command: SetupCommand): Intent {
        return putExtra("Keypad_Setup_Identifier", command)
    }

    fun Activity.startSetupActivity() {
        val intent = Intent(this, HouseNavigator.getSetupActivityClass())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    enum class SetupCommand {
        CONTINUE_SETUP,
        RETRY_STEP,
        RESTART_SETUP,
        SETUP_COMPLETED,
        QUIT
    }

    companion object
}
