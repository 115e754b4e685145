/*
 * Shows the live camera stream for a doorbell whose id arrives in the launching intent, and closes
 * at once if that doorbell cannot be found. onCreate runs injection, mutes WebRTC's
 * java.util.logging output, resolves the doorbell, passes its id to the settings view model, and
 * then sets the Compose screen. Each onStart asks for the microphone permission, and the result
 * callback starts the stream whether or not it is granted. onStop stops the stream, restores audio
 * and turns the white LED off.
 */
package com.bradalia.luna.cameras.livestream

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.cameras.livestream.view.CameraLiveStreamScreen
import com.bradalia.luna.cameras.livestream.viewmodel.CameraLiveStreamViewModel
import com.bradalia.luna.cameras.settings.CameraSettingsActivity
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.dagger.viewmodel.ViewModelFactory
import com.bradalia.luna.model.doorbell.Doorbell
import java.util.logging.Level
import java.util.logging.Logger
import org.webrtc.Logging
import unnamed.AppComponent
import unnamed.AppLoggerFactory
import unnamed.DoorbellRepository

/**
 * live stream related activity
 */
class CameraLiveStreamActivity : ComponentActivity() {
    /**
     * The view-model factory lambdas read this field, so it must be set before either view model
     * is first touched; a lateinit read before assignment throws.
     */
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Assigned only after the intent lookup succeeds; the permission callback reads it to start
     * the stream.
     */
    lateinit var doorbell: Doorbell
    lateinit var doorbellRepository: DoorbellRepository

    companion object {
        private val LOG = AppLoggerFactory.getLogger(CameraLiveStreamActivity::class.java)

        /**
         * Only the doorbell id travels in the intent, under the key that readDoorbellFromIntent
         * reads back; the doorbell itself is looked up again from the repository.
         */
        fun createIntent(context: Context, doorbell: Doorbell, watchLiveTimestamp: Long): Intent =
            Intent(context, CameraLiveStreamActivity::class.java).apply {
                putExtra("com.bradalia.luna.extras.doorbell", doorbell.id)
                putExtra("KEY_WATCH_LIVE_TIMESTAMP", watchLiveTimestamp)
            }
    }

    /**
     * The exit animation is set after super.finish, so the dismiss callback also slides the card
     * out.
     */
    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.pull_in_left_card, R.anim.pull_out_right_card)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.getInstance().inject(this)
        // Sets the java.util.logging logger named after WebRTC's Logging class to OFF, muting that
        // output for the whole process.
        Logging()
        (Logger.getLogger(Logging::class.java.name)).level = Level.OFF
        // grab the doorbell from the intent and use it to prep our settings
        val intentDoorbell = readDoorbellFromIntent()
        // The doorbell is null when the intent has no extras or the repository returns none for
        // the id. Returning before setContent means no screen is built.
        if (intentDoorbell == null) {
            LOG.error("onCreate: Doorbell is null")
            finish()
            return
        } else {
            doorbell = intentDoorbell
            // A doorbell with a null id leaves the settings view model without a camera id.
            doorbell.id?.let { settingsViewModel.setCameraId(it) }
        }

        setContent {
            // onDismiss goes through finish so the exit animation runs; onDeviceSettings opens
            // settings for the same doorbell with a push-in animation.
            CameraLiveStreamScreen(
                liveStreamViewModel = liveStreamViewModel,
                settingsViewModel = settingsViewModel,
                onDismiss = { finish() },
                onDeviceSettings = {
                    val bundle = ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.push_in_bottom_card,
                        R.anim.push_out_top_card
                    ).toBundle()
                    startActivity(
                        CameraSettingsActivity.createIntent(this, intentDoorbell),
                        bundle
                    )
                },
                camera = doorbell
            )
        }
    }

    // ask for the microphone; the live stream starts whether or not it is granted
    private val microphonePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onMicrophonePermissionResult(isGranted)
    }

    override fun onStart() {
        super.onStart()
        // This launches on every start, so returning to the activity starts the stream again
        // through the permission callback.
        microphonePermissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, so leaving the screen ends the session and turns the LED off.
        liveStreamViewModel.stopVideoStream()
        liveStreamViewModel.restoreAudio()
        settingsViewModel.setWhiteLedEnabled(false)
    }

    private fun readDoorbellFromIntent(): Doorbell? {
        val extras = intent.extras ?: return null
        return doorbellRepository.getDoorbell(extras.getString("com.bradalia.luna.extras.doorbell"))
    }


    // region ViewModels
    private val liveStreamViewModel by viewModels<CameraLiveStreamViewModel> { viewModelFactory }
    /**
     * These are lazy delegates; their first use in onCreate comes after injection, so the factory
     * is ready.
     */
    private val settingsViewModel by viewModels<CameraSettingsViewModel> { viewModelFactory }
    // endregion

    private fun onMicrophonePermissionResult(granted: Boolean) {
        // A denial is only logged and does not block the stream.
        if (!granted) {
            LOG.debug("Starting livestream without microphone permission")
        }
        liveStreamViewModel.startVideoStream(doorbell = doorbell)
    }
}
