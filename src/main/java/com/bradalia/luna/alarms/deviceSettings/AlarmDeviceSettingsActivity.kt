/*
 * Shows the device settings screens for an alarm hub that is passed in the launching intent. The
 * hub goes to the view model first, and then the layout with its navigation host is inflated. Two
 * optional extras can send the screen straight to the area menu, either to open a given
 * SecurityArea or to create a new one. createIntent builds the intent with the keys that onCreate
 * reads.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.databinding.ActivityDeviceSettingsBinding
import com.bradalia.luna.framework.BaseActivity

class AlarmDeviceSettingsActivity : BaseActivity() {
    /**
     * The view model is created lazily through its own factory. It is first touched by setAlarmHub
     * below.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by viewModels(factoryProducer = { AlarmDeviceSettingsViewModelFactory() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no hub extra, onCreate returns before setContentView. The screen stays empty and
        // the view model never gets a hub.
        if (!intent.hasExtra("ALARM_HUB_KEY")) return

        // This cast throws if the extra holds something other than an AlarmHub.
        val alarmHub = intent.extras?.get("ALARM_HUB_KEY") as AlarmHub
        viewModel.setAlarmHub(alarmHub)

        val binding = ActivityDeviceSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra("AREA_KEY")) {
            val areaBundle = Bundle().apply {
                // The fragment bundle carries only the hub's ID string, while the area itself goes
                // in as a Parcelable.
                putString("ALARM_HUB_KEY", alarmHub.getID())
            }
            val navController = findNavController(R.id.nav_host_fragment_content_device_settings)

            areaBundle.apply { putParcelable("AREA_KEY", intent.extras?.get("AREA_KEY") as SecurityArea) }
            navController.navigate(R.id.action_KeypadSettings_to_InsideAreaMenu, areaBundle)
        }

        // This check is separate from the area check above. When both extras are present, both
        // navigations run, one after the other.
        if (intent.getBooleanExtra("CREATE_AREA_KEY", false)) {
            val areaBundle = Bundle().apply {
                putBoolean("CREATE_AREA_KEY", true)
                putString("ALARM_HUB_KEY", alarmHub.getID())
            }
            val navController = findNavController(R.id.nav_host_fragment_content_device_settings)
            navController.navigate(R.id.action_KeypadSettings_to_InsideAreaMenu, areaBundle)
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            alarmHub: AlarmHub,
            area: SecurityArea? = null,
            createArea: Boolean = false
        ): Intent {
            val intent = Intent(context, AlarmDeviceSettingsActivity::class.java)
                .putExtra("ALARM_HUB_KEY", alarmHub)
                .putExtra("CREATE_AREA_KEY", createArea)
            // AREA_KEY is added only for a non-null area, so hasExtra("AREA_KEY") in onCreate
            // means that an area was given.
            if (area != null) {
                intent.putExtra("AREA_KEY", area)
            }
            return intent
        }
    }
}
