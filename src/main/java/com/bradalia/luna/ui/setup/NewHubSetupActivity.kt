/*
 * Starts the new hub setup screen: it inflates the layout and hands the serial number from the
 * launching intent to AlarmDeviceSetupDataViewModel. Callers build the intent through newIntent or
 * createIntent, which store the serial under SERIAL_NUMBER_KEY.
 */
package com.bradalia.luna.ui.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.databinding.ActivitySetupNewHubBinding
import com.bradalia.luna.ui.main.AbstractNavigationActivity

class NewHubSetupActivity : AbstractNavigationActivity() {

    /**
     * Created lazily on first access, with the factory given this activity.
     */
    private val viewModel: AlarmDeviceSetupDataViewModel by viewModels(factoryProducer = {
        AlarmDeviceSetupDataViewModelFactory(this)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySetupNewHubBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialization is skipped only when the intent has no extras bundle.
        extractSerialNumber(intent)?.let { viewModel.initAlarmSetupData(it) }
    }

    companion object {
        const val SERIAL_NUMBER_KEY = "SERIAL_NUMBER_KEY"

        @JvmStatic
        fun newIntent(context: Context, serialNumber: String): Intent {
            return createIntent(context, serialNumber)
        }

        fun createIntent(context: Context, serialNumber: String): Intent {
            return Intent(context, NewHubSetupActivity::class.java).apply {
                putExtra(SERIAL_NUMBER_KEY, serialNumber)
            }
        }
    }

    private fun extractSerialNumber(intent: Intent): String? {
        // The default is returned when extras exist but the key is missing or mapped to null.
        return intent.extras?.getString(SERIAL_NUMBER_KEY, "123456")
    }
}
