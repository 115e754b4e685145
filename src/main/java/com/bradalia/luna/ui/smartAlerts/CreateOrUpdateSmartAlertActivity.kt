/*
 * Opens the create-or-edit smart alert flow for one device. createIntent stores the edit flag, an
 * optional SmartAlert and the device id as extras under fixed keys, and onCreate reads them back
 * with the same keys before handing them to a Compose nav host inside MainTheme.
 */
package com.bradalia.luna.ui.smartAlerts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.schedule.SmartAlert
import unnamed.AppComponent
import unnamed.MainTheme

class CreateOrUpdateSmartAlertActivity : BaseActivity() {

    companion object {
        fun createIntent(
            context: Context,
            isEditMode: Boolean,
            smartAlert: SmartAlert?,
            deviceId: String
        ): Intent = Intent(context, CreateOrUpdateSmartAlertActivity::class.java)
            .putExtra("isEditMode", isEditMode)
            .putExtra("smartAlert", smartAlert)
            .putExtra("deviceId", deviceId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class's onCreate runs.
        AppComponent.get().inject(this)
        super.onCreate(savedInstanceState)
        // Only deviceId is mandatory: a missing isEditMode defaults to false and a missing
        // smartAlert yields null, but a missing deviceId throws.
        val isEditMode = intent.getBooleanExtra("isEditMode", false)
        val smartAlert = intent.getParcelableExtra<SmartAlert?>("smartAlert")
        val deviceId = intent.getStringExtra("deviceId")
            ?: throw IllegalArgumentException("Missed mandatory arguments: deviceId;")

        setComposeContent {
            MainTheme {
                val navController = rememberNavController()
                // The edit flag is passed as supportSchedule, and the trailing lambda finishes the
                // activity when the host calls it.
                CreateOrUpdateSmartAlertNavHost(
                    deviceId = deviceId,
                    alert = smartAlert,
                    supportSchedule = isEditMode,
                    savedStateRegistryOwner = this,
                    navController = navController,
                ) { finish() }
            }
        }
    }
}
