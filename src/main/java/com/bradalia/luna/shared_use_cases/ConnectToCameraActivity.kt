/*
 * Hosts the shared use-case Compose navigation graph in its own activity. It builds the view model
 * from the injected factory and passes on two resource ids read from the launching intent. Callers
 * should build that intent with createIntent, whose extras keys must match the ones the lazy
 * properties read. Navigating up from the graph calls finish, which also plays a custom closing
 * animation.
 */
package com.bradalia.luna.shared_use_cases

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.dagger.viewmodel.ViewModelFactory
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.MainTheme
import unnamed.SharedUseCasesNavHost

class ConnectToCameraActivity : ComponentActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The viewModels delegate is lazy, but its factory lambda reads the lateinit viewModelFactory,
     * so touching viewModel before inject runs throws UninitializedPropertyAccessException.
     */
    private val viewModel: SharedUseCasesViewModel by viewModels { viewModelFactory }

    private val cameraInstructionsResourceId by lazy {
        // A missing extra gives 0, which is never a valid resource id; the value is passed on to
        // the nav host without any check.
        intent.getIntExtra("CAMERA_INSTRUCTIONS_RESOURCE_ID_EXTRAS_KEY", 0)
    }

    private val connectedDevicesInstructionsResourceId by lazy {
        intent.getIntExtra("CONNECTED_DEVICES_INSTRUCTIONS_RESOURCE_ID_EXTRAS_KEY", 0)
    }

    private val deviceId by lazy {
        // Read on first access only, so a missing extra throws at that point rather than when the
        // activity starts.
        intent.getStringExtra("DEVICE_ID_EXTRAS_KEY") ?: throw IllegalStateException("No deviceId")
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the given pair of animations replaces the default
        // transition for this close.
        overridePendingTransition(R.anim.new_up_anim, R.anim.new_down_anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before setContent, because the composition reads viewModel and so
        // needs viewModelFactory.
        AppComponent.get().inject(this)

        setContent {
            // MainTheme sets the status bar itself (no colour or demo-mode parameter to pass).
            MainTheme {
                // SharedUseCasesNavHost hands its three resource ids on to addNavGraphRoutes
                // unchanged: sectionTitleRes reaches the camera screen's section title,
                // breadcrumbTitleRes the connected-devices screen's instructions (mapped by the
                // view model), and mapInstructionsRes that screen's disconnect dialog text.
                SharedUseCasesNavHost(
                    sharedUseCasesViewModel = viewModel,
                    sectionTitleRes = cameraInstructionsResourceId,
                    breadcrumbTitleRes = cameraInstructionsResourceId,
                    mapInstructionsRes = connectedDevicesInstructionsResourceId,
                    onNavigateUpSharedUseCases = this@ConnectToCameraActivity::finish
                )
            }
        }
    }

    companion object IntentFactory {
        fun createIntent(
            context: Context,
            cameraInstructionsResourceId: Int,
            connectedDevicesInstructionsResourceId: Int,
            deviceId: String
        ): Intent {
            // The extras keys are repeated as literals in the lazy readers above, so renaming one
            // side silently yields 0 for the ids, or the exception for deviceId.
            return Intent(context, ConnectToCameraActivity::class.java).apply {
                putExtra("CAMERA_INSTRUCTIONS_RESOURCE_ID_EXTRAS_KEY", cameraInstructionsResourceId)
                putExtra(
                    "CONNECTED_DEVICES_INSTRUCTIONS_RESOURCE_ID_EXTRAS_KEY",
                    connectedDevicesInstructionsResourceId
                )
                putExtra("DEVICE_ID_EXTRAS_KEY", deviceId)
            }
        }
    }
}
