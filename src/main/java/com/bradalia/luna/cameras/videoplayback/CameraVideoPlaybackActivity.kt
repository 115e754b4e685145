/*
 * Hosts the Compose playback screen for one camera event passed in the launching intent. onCreate
 * injects dependencies, hands the event detail to the view model and sets the screen. The screen's
 * settings action looks up the event's doorbell and opens its settings with a slide-up animation.
 * Below Android 10, each start requests write-storage permission, and a refusal is only logged.
 * createIntent builds the intent this activity expects.
 */
package com.bradalia.luna.cameras.videoplayback

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.CameraSettingsActivity
import com.bradalia.luna.dagger.viewmodel.ViewModelFactory
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import javax.inject.Inject
import unnamed.CameraVideoPlaybackScreen
import unnamed.DoorbellRepository
import unnamed.Injector
import unnamed.LoggerProvider

class CameraVideoPlaybackActivity : ComponentActivity() {
    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var doorbellRepository: DoorbellRepository

    /**
     * The factory is read lazily on first access, so the view model must not be used before
     * injection in onCreate.
     */
    private val viewModel: CameraVideoPlaybackViewModel by viewModels { viewModelFactory }

    /**
     * Parsed from the intent on every access; throws IllegalArgumentException when the activity
     * was started without the extra that createIntent puts.
     */
    private val eventDetail: CameraEventDetail
        get() = intent.getParcelableExtra(EXTRA_EVENT_DETAIL)
            ?: throw IllegalArgumentException("Camera Event Details not was not passed to createIntent")

    override fun finish() {
        super.finish()
        // Set right after super.finish so that it applies to this activity's closing transition.
        overridePendingTransition(2130772011, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model or doorbellRepository is touched below.
        Injector.get().inject(this)
        // Read once so the settings callback reuses this value instead of reading the intent
        // again.
        val eventDetail = eventDetail
        viewModel.setEventDetail(eventDetail)

        setContent {
            CameraVideoPlaybackScreen(
                viewModel = viewModel,
                onNavigateUp = { finish() },
                onOpenSettings = {
                    val options = ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_up,
                        R.anim.fade_out
                    )
                    doorbellRepository.getDoorbell(eventDetail.deviceID)?.let { doorbell ->
                        startActivity(
                            CameraSettingsActivity.createIntent(
                                context = this,
                                doorbell = doorbell
                            ),
                            options.toBundle()
                        )
                    } ?: LOG.f("Attempting to open device settings with a null doorbell")
                }
            )
        }

    }

    override fun onStart() {
        super.onStart()
        // WRITE_EXTERNAL_STORAGE is requested only below Android 10 (Q), and again on every start
        // there, since onStart runs each time the activity becomes visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestWriteExternalStoragePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Registered in a property initializer, before the activity reaches STARTED, as
     * registerForActivityResult requires.
     */
    private val requestWriteExternalStoragePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) LOG.D("Starting video playback without storage permission!")
        }

    companion object {
        private const val EXTRA_EVENT_DETAIL = "extra_event_detail"

        private val LOG = LoggerProvider.k(CameraVideoPlaybackActivity::class.java)

        fun createIntent(
            cameraEventDetail: CameraEventDetail,
            context: Context
        ): Intent =
            Intent(context, CameraVideoPlaybackActivity::class.java).apply {
                // Stored under the same key that the eventDetail getter reads back.
                putExtra(EXTRA_EVENT_DETAIL, cameraEventDetail)
            }
    }
}
