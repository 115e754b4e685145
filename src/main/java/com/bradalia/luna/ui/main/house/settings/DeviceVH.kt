/*
 * Shows one device as a grid cell with a label and icon, and opens that device's settings screen
 * when tapped. bind picks the label text, a bundled icon resource and a settings Intent from the
 * device type. For some devices it also subscribes to a LiveData of device resources, and a
 * successful result replaces the icon with a remotely loaded image. The holder keeps at most one
 * subscription at a time in resourcesLiveData and drops it at the start of each bind, so a
 * recycled holder stops reacting to the device it showed before. Dependencies are injected when
 * the holder is constructed, before any bind.
 */
package com.bradalia.luna.ui.main.house.settings

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.ble2.LockPeripheralInfo
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsActivity
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.doorbell.Doorbell.DoorbellType
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel
import com.bradalia.luna.settings.bridgeV2.BridgeSettingActivity
import com.bradalia.luna.ui.settings.KeypadSettingsActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity
import com.bradalia.luna.ui.settings.keypad.MercurySettingsActivity
import com.bradalia.luna.ui.settings.keypad.pandora.PandoraSettingsActivity
import com.bradalia.luna.utils.Result
import com.bumptech.glide.Glide
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DeviceType
import unnamed.KeypadCapabilitiesEntity
import unnamed.KeypadCapabilitiesRepository
import unnamed.KeypadSetupType
import unnamed.LoggerProvider
import unnamed.ActivityLauncher

class DeviceVH(private val lifecycleOwner: LifecycleOwner, itemView: View, private val settingsTabInterface: ActivityLauncher) : RecyclerView.ViewHolder(itemView) {

    private val icon = itemView.requireViewById<ImageView>(R.id.image)

    private val label = itemView.requireViewById<TextView>(R.id.text)

    /**
     * Stays null if injection does not supply it; observeResources then subscribes to nothing.
     */
    @Inject
    @JvmField
    var dataRepository: DeviceResourceRepository? = null

    /**
     * When null, isPandoraKeypad gets a null result, falls to its warning branch and answers
     * false.
     */
    @Inject
    @JvmField
    var keypadCapabilityRepository: KeypadCapabilitiesRepository? = null

    /**
     * Last successful resource payload, written only by bindResources.
     */
    private var resourcesResponse: DeviceResourcesResponse? = null

    private var resourcesLiveData: LiveData<Result<DeviceResourcesResponse>>? = null

    /**
     * One observer instance per holder, so removeObserver in bind can detach exactly what
     * observeResources attached.
     */
    private val resourcesObserver = Observer<Result<DeviceResourcesResponse>?> { r -> bindResources(r) }

    init {
        // Fills the @Inject fields and must run before bind, which reads both repositories.
        AppComponent.getInstance().inject(this)
    }

    fun bind(device: AugDevice) {
        // Without this, a resource update for the device shown earlier could overwrite the icon of
        // the device shown now.
        resourcesLiveData?.removeObserver(resourcesObserver)
        resourcesLiveData = null
        val context = itemView.context
        val label: String?
        @DrawableRes var iconRes = 0
        val intent: Intent = when (device.deviceType) {
            AugDeviceType.LOCK -> {
                val intent = LockSettingsActivity.createIntent(context, device.asLock)
                // The serial, not the lock type, decides between the padlock label and the lock
                // label.
                label = if (DeviceType.fromSerialNumber(device.serial) == DeviceType.SAHARA) {
                    context.getString(R.string.label_padlock_device)
                } else {
                    context.getString(R.string.label_lock_device)
                }
                // These three models use bundled icons; any other lock type fetches its icon
                // through observeResources.
                when (device.asLock.type) {
                    LockPeripheralInfo.LockKeys.Callisto -> iconRes = R.drawable.ic_corvus_grey
                    LockPeripheralInfo.LockKeys.Europa -> iconRes = R.drawable.ic_tandem_grey
                    LockPeripheralInfo.LockKeys.UnityGen1 -> iconRes = R.drawable.ic_unity_grey
                    else -> observeResources(device.asLock)
                }
                intent
            }
            AugDeviceType.ALARM_HUB -> {
                val intent = AlarmDeviceSettingsActivity.createIntent(context, device.asAlarmHub)
                label = context.getString(R.string.label_alarm_device)
                // Alarm hubs have no bundled icon and rely only on the remote one.
                observeResources(device.asAlarmHub)
                intent
            }
            AugDeviceType.DOORBELL -> {
                val intent = DoorbellSettingsActivity.createIntent(context, device.asDoorbell.id)
                device.asDoorbell.doorbellType
                label = context.getString(R.string.label_doorbell_device)
                // Doorbell types other than these three keep iconRes at 0 and start no remote
                // lookup, so they show no icon.
                when (device.asDoorbell.doorbellType) {
                    DoorbellType.Mars1 -> iconRes = R.drawable.ic_doorbell_mars_1_grey
                    DoorbellType.Mars2 -> iconRes = R.drawable.ic_doorbell_mars_2_grey
                    DoorbellType.Hydra -> iconRes = R.drawable.ic_doorbell_hydra_grey
                    else -> {
                    }
                }
                intent
            }
            AugDeviceType.KEYPAD -> {
                val keypad = device as Keypad
                label = context.getString(R.string.label_keypad_device)
                val intent: Intent
                // isPandoraKeypad queries the capabilities repository, and it runs only when the
                // feature flag is on, because && stops at a false first operand.
                if (AppFeaturesModel.isPandoraSettingEnabled() && isPandoraKeypad(keypad.serial)) {
                    observeResources(keypad)
                    intent = PandoraSettingsActivity.createIntent(
                            context,
                            keypad.lockID,
                            keypad.serial
                    )
                } else {
                    // For non-Pandora keypads, a settings version of 2 selects the Mercury screen
                    // and any other value selects the older keypad screen; both show the same
                    // bundled icon.
                    if (AppFeaturesModel.keypadSettingVersion() == 2) {
                        intent = MercurySettingsActivity.createIntent(
                                context,
                                keypad.lockID
                        )
                    } else {
                        intent = KeypadSettingsActivity.createIntent(
                                context,
                                keypad.lockID
                        )
                    }
                    iconRes = R.drawable.ic_pandora_default
                }
                intent
            }
            AugDeviceType.BRIDGE -> {
                val bridge = device as Bridge
                label = context.getString(R.string.label_bridge_device)
                observeResources(device)
                var intent: Intent
                // A CORONADO bridge always gets the newer screen; other models get it only when
                // the bridge setting version is 2. Both branches pass the first entry of lockId,
                // cast to String.
                if (bridge.model == Bridge.Model.CORONADO || AppFeaturesModel.bridgeSettingVersion() == 2) {
                    intent = BridgeSettingActivity.createIntent(
                            context,
                            bridge.lockId[0] as String,
                            bridge.id
                    )
                } else {
                    // The older screen receives the label resolved above as its title.
                    intent = BridgeSettingsViewModel.createIntentWithTitle(
                            context,
                            label,
                            bridge.lockId[0] as String,
                            bridge.id
                    )
                }
                intent
            }
            AugDeviceType.CHIME -> {
                // The chime's name is formatted into the label string, so each chime is labelled
                // by its own name.
                label = context.getString(
                        R.string.label_chime_device,
                        (device as Chime).name
                )
                iconRes = R.drawable.ic_ghost_grey
                ChimeSettingsActivity.createIntent(context, device)
            }
            else -> throw IllegalArgumentException("I don't know what device this is.")
        }
        this.label.text = label
        // Replaces any listener from an earlier bind; the lambda captures this bind's intent, so a
        // tap opens the screen of the device shown now.
        itemView.setOnClickListener {
            settingsTabInterface.launchForResult(intent)
        }

        this.icon.setImageResource(iconRes)
    }

    private fun observeResources(device: AugDevice) {
        // Updates keep arriving while lifecycleOwner lives and until the holder is bound again,
        // and each one goes through bindResources.
        val liveData = dataRepository?.getDeviceResourcesLiveData(null, device.serial)
        liveData?.observe(lifecycleOwner, resourcesObserver)
        // Stored so the next bind can remove the observer; stays null when dataRepository is null.
        resourcesLiveData = liveData

    }

    /**
     * Success stores the payload and has Glide load its settings icon URL as a bitmap into the
     * icon view; Failure only logs the error message; null leaves the icon unchanged.
     */
    private fun bindResources(responseAuResult: Result<DeviceResourcesResponse>?) {
        if (responseAuResult is Result.Success) {
            resourcesResponse = responseAuResult.value
            Glide.with(icon)
                    .asBitmap()
                    .load(resourcesResponse?.mainImageUrls?.settingsIcon)
                    .into(icon)
        } else if (responseAuResult is Result.Failure) {
            logger.error(responseAuResult.error.message)
        }
    }

    private fun isPandoraKeypad(serial: String): Boolean {
        // A null repository makes this result null, which lands in the else branch.
        val keypadCapabilitiesResult = keypadCapabilityRepository?.getKeypadCapabilities(serial)
        return when (keypadCapabilitiesResult) {
            is Result.Success -> {
                // A keypad counts as Pandora when its settingsVersion equals the PANDORA setup
                // value.
                KeypadSetupType.PANDORA.value == (keypadCapabilitiesResult.value as KeypadCapabilitiesEntity).settingsVersion
            }
            is Result.Failure -> {
                logger.error("get keypad capabilities error ${keypadCapabilitiesResult.error}")
                false
            }
            else -> {
                logger.warn("keypad capabilities repository is null")
                false
            }
        }
    }

    companion object {
        /**
         * One logger shared by all holders of this class.
         */
        private val logger = LoggerProvider.getLogger(DeviceVH::class.java)
    }
}
