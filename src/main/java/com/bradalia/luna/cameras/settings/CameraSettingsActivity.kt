/*
 * Hosts the camera settings screen for one doorbell. A caller builds the launch intent carrying
 * the doorbell's id. On creation the activity injects its view model factory, passes the id to the
 * settings view model, and then renders a Compose navigation host that shares both view models.
 * Injection must come before the first view model access, because the lazy delegates read the
 * factory.
 */
package com.bradalia.luna.cameras.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.dagger.viewmodel.ViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import javax.inject.Inject
import unnamed.CameraSettingsNavHost
import unnamed.AppComponent

class CameraSettingsActivity : BaseActivity() {

    companion object {
        /**
         * Carries only the doorbell's id string, not the model itself.
         */
        const val DOORBELL_MODEL = "doorbell_id"

        fun createIntent(context: Context, doorbell: Doorbell): Intent =
            Intent(context, CameraSettingsActivity::class.java).apply {
                putExtra(DOORBELL_MODEL, doorbell.id)
            }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private val cameraSettingsViewModel: CameraSettingsViewModel by viewModels { viewModelFactory }
    private val sharedUseCasesViewModel: SharedUseCasesViewModel by viewModels { viewModelFactory }
    /**
     * Read on first use in onCreate; a missing extra throws IllegalArgumentException there.
     */
    private val doorbellId by lazy { readDoorbellIdExtra() }

    override fun finish() {
        super.finish()
        // Called after super.finish, so every close of this screen uses the slide-left exit
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject dependencies into this activity
        AppComponent.get().inject(this)

        cameraSettingsViewModel.setCameraId(doorbellId)
        setComposeContent {
            CameraSettingsNavHost(
                cameraSettingsViewModel,
                sharedUseCasesViewModel,
                doorbellId,
                window.statusBarColor,
                ::finish
            ) {
                // Trailing callback: opens the keychain screen and closes this one, so Back does
                // not return here.
                startActivity(
                    KeychainActivity.createIntent(this, true)
                )
                this.finish()
            }
        }
    }

    private fun readDoorbellIdExtra() = requireNotNull(this.intent.getStringExtra(DOORBELL_MODEL)) {
        "No doorbell id specified in argument"
    }
}
