/*
 * Shows the OTA update flow for one alarm hub in a Compose navigation host. The hub arrives as a
 * Parcelable extra set by createIntent and is read lazily. The first read happens when the OTA
 * view model's factory runs during composition, and it throws if the extra is missing. Both view
 * models are created on demand through their factories and scoped to this activity. When the flow
 * ends, the activity opens the keychain screen and closes itself with the exit_to_bottom
 * animation.
 */
package com.bradalia.luna.alarms.ota

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.alarms.AlarmDataStoreViewModel
import com.bradalia.luna.alarms.AlarmDataStoreViewModelFactory
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import unnamed.AlarmOtaNavHost
import unnamed.AppComponent
import unnamed.MainTheme

class AlarmOtaUpdateActivity : ComponentActivity() {

    companion object {

        fun createIntent(
            context: Context,
            alarmHub: AlarmHub,
        ): Intent {
            return Intent(context, AlarmOtaUpdateActivity::class.java)
                .putExtra("ALARM_KEY", alarmHub)
        }
    }

    private val alarmHub: AlarmHub by lazy {
        intent.getParcelableExtra<AlarmHub>("ALARM_KEY") ?: error("No alarm provided")
    }

    private val otaViewModel: OTAUpdatesViewModel by viewModels {
        OTAUpdatesViewModelFactory(alarm = alarmHub)
    }

    private val dataStoreViewModel: AlarmDataStoreViewModel by viewModels {
        AlarmDataStoreViewModelFactory()
    }

    override fun finish() {
        super.finish()
        // Runs after every finish, including the one in the completion callback, so each close
        // uses the same exit animation.
        overridePendingTransition(R.anim.no_change, R.anim.exit_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.get().inject(this)

        setContent {
            MainTheme {
                AlarmOtaNavHost(
                    viewModel = otaViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    alarm = otaViewModel.alarm,
                    finishOtaActivity = {
                        startActivity(KeychainActivity.createIntent(this, true))
                        finish()
                    }
                )
            }
        }
    }
}
