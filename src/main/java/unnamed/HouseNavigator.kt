/*
 * Builds intents and back stacks that open the keychain, house, lock, bridge and keypad settings
 * screens. Most stacks start with the keychain intent, which clears the task, so the keychain sits
 * at the root with the house screen and any settings screen above it. Feature flags from
 * AppFeaturesModel choose the setup activity and the keypad settings screen. Both starters that
 * take an options Bundle allow background activity starts on API 34 and up, then merge the
 * caller's options on top.
 */
package unnamed

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.settings.bridgeV2.BridgeSettingActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.KeypadSettingsActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.keypad.MercurySettingsActivity
import com.bradalia.luna.ui.settings.keypad.pandora.PandoraSettingsActivity
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.bradalia.luna.ui.startup.LandingPage

object HouseNavigator {

    /**
     * NEW_TASK plus CLEAR_TASK makes the keychain the root of a fresh task and discards whatever
     * the task held before.
     */
    fun createKeychainIntent(context: Context): Intent =
        Intent(context, KeychainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    fun createLandingIntent(context: Context): Intent =
        Intent(context, LandingPage::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /**
     * Either flag selects the barcode-scanner setup; NewDeviceSetupActivity is used only when both
     * flags are off.
     */
    @JvmStatic
    fun getSetupActivityClass(): Class<out BaseActivity> =
        if (AppFeaturesModel.isPandoraSetupEnabled() || AppFeaturesModel.isEagleEnabled()) {
            BarcodeScannerActivityV2::class.java
        } else {
            NewDeviceSetupActivity::class.java
        }

    fun createHouseOnlyTaskStack(context: Context, houseId: String): TaskStackBuilder = TaskStackBuilder.create(context)
        .addNextIntent(createKeychainIntent(context))
        .addNextIntent(HouseActivity.createIntent(context, houseId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    /**
     * Builds the same two-entry stack as createHouseOnlyTaskStack. CLEAR_TOP lets a house activity
     * that is already running come forward, with the activities above it closed.
     */
    fun createHouseTaskStack(context: Context, houseId: String): TaskStackBuilder = TaskStackBuilder.create(context)
        .addNextIntent(createKeychainIntent(context))
        .addNextIntent(HouseActivity.createIntent(context, houseId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    /**
     * Finishes the caller's affinity stack when the context is an Activity, then starts keychain
     * and house as two separate launches. The returned builder is empty and starts nothing by
     * itself.
     */
    fun startHouseAsNewTask(context: Context, houseId: String): TaskStackBuilder {
        (context as? Activity)?.finishAffinity()
        context.startActivity(createKeychainIntent(context))
        context.startActivity(HouseActivity.createIntent(context, houseId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))

        return TaskStackBuilder.create(context)
    }

    /**
     * Caller options are put into the bundle after the API 34 start mode, so any key the caller
     * also sets overrides it.
     */
    fun startHouseWithLock(context: Context, houseId: String, lockId: String, options: Bundle? = null) {
        val opts = ActivityOptions.makeBasic()
        if (Build.VERSION.SDK_INT >= 34) {
            opts.setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
            )
        }
        val bundle = opts.toBundle()
        if (options != null) bundle.putAll(options)

        TaskStackBuilder.create(context)
            .addNextIntent(createKeychainIntent(context))
            .addNextIntent(HouseActivity.createIntent(context, houseId, lockId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .startActivities(bundle)
    }

    /**
     * Launches the house screen alone, as the root of a cleared task, so no keychain entry sits
     * below it.
     */
    fun startHouse(context: Context, houseId: String, options: Bundle?) {
        val intent = HouseActivity.createIntent(context, houseId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val opts = ActivityOptions.makeBasic()
        if (Build.VERSION.SDK_INT >= 34) {
            opts.setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
            )
        }
        val bundle = opts.toBundle()
        if (options != null) bundle.putAll(options)
        context.startActivity(intent, bundle)
    }


    fun createHouseLockIntent(context: Context, houseId: String, lockId: String): Intent =
        HouseActivity.createIntent(context, houseId, lockId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /**
     * A null or empty bridgeId falls back to the plain house stack and leaves lockId unused.
     * Otherwise the stack is keychain, then house with that lock, then bridge settings.
     */
    fun createBridgeTaskStack(
        context: Context,
        lockId: String,
        houseId: String,
        bridgeId: String?,
    ): TaskStackBuilder = if (bridgeId.isNullOrEmpty()) {
        createHouseTaskStack(context, houseId)
    } else {
        TaskStackBuilder.create(context)
            .addNextIntent(createKeychainIntent(context))
            .addNextIntent(HouseActivity.createIntent(context, houseId, lockId))
            .addNextIntent(BridgeSettingActivity.createIntent(context, lockId, bridgeId))
    }

    fun createLockSettingsTaskStack(context: Context, lockId: String, houseId: String): TaskStackBuilder = TaskStackBuilder.create(context)
        .addNextIntent(createKeychainIntent(context))
        .addNextIntent(HouseActivity.createIntent(context, houseId))
        .addNextIntent(LockSettingsActivity.createIntentForLockId(context, lockId))

    /**
     * Pandora is chosen only when its flag is on and the version string equals
     * KeypadSetupType.PANDORA.value. Otherwise Mercury is chosen when keypadSettingVersion()
     * returns 2. For example, with the flag on, a mismatched version and setting version 1, the
     * result is KeypadSettingsActivity.
     */
    @JvmStatic
    fun createKeypadSettingsIntent(
        context: Context,
        keypadSerialNumber: String,
        lockId: String,
        keypadSettingsVersion: String,
    ): Intent {
        val isPandoraSettingEnabled =
            AppFeaturesModel.isPandoraSettingEnabled() &&
                KeypadSetupType.PANDORA.value == keypadSettingsVersion

        val isMercurySettingEnabled = 2 == AppFeaturesModel.keypadSettingVersion()

        return when {
            isPandoraSettingEnabled ->
                PandoraSettingsActivity.createIntent(context, lockId, keypadSerialNumber)

            isMercurySettingEnabled ->
                MercurySettingsActivity.createIntent(context, lockId)

            else -> KeypadSettingsActivity.createIntent(context, lockId)
        }
    }
}
