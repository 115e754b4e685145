/*
 * Turns a lock id into the 5 GHz info screen. It shows a spinner, loads the lock from the
 * repository, then asks SignalStrengthViewModel for a telemetry status. On success it copies the
 * status's 5 GHz fields into a FiveGhzInfoItem and opens FiveGhzInfoActivity with isFromSetting
 * false, so that screen's action leads to the landing page. Every exit path calls finish, so this
 * activity does not stay behind on the back stack. In onCreate, injection comes before the
 * repository call, and the observer is attached before the request is sent.
 */
package com.bradalia.luna.ui.settings.bridge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.FiveGhzInfoItem
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.AppLoggerFactory
import unnamed.FiveGhzComposables
import unnamed.LockRepository

/**
 * Fetches the remote status of the lock given in the intent and opens [FiveGhzInfoActivity] with its 5 GHz details.
 * Closes itself when the lock or its status can't be loaded.
 */
class FiveGhzNotificationHandlerActivity : AppCompatActivity() {

    /**
     * Both are assigned in onCreate; lock is set only when the repository returns a lock, and only
     * that path attaches the observer that reads it.
     */
    lateinit var signalStrengthViewModel: SignalStrengthViewModel
    lateinit var lock: Lock

    @Inject
    lateinit var lockRepository: LockRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppComponent.get().inject(this)

        // The spinner stays up while the status loads; this activity never swaps in other content.
        setContent(content = FiveGhzComposables.spinnerContent)
        signalStrengthViewModel = ViewModelProviders.of(this).get(SignalStrengthViewModel::class.java)

        // The key must match the one createIntent writes. Missing extras or a missing key finishes
        // and returns, so no lookup or request happens.
        val lockId = intent.extras?.getString("com.bradalia.lock_extras_key") ?: run {
            LOG.error("Could not start Activity. lockID is null")
            finish()
            return
        }
        // The let block ends in a Unit call, so the run branch executes only when the repository
        // returns null for this id.
        lockRepository.loadLockById(lockId)?.let {
            lock = it

            observeSignalStrength()
            requestSignalStrength()
        } ?: run {
            finish()
            return
        }
    }

    private fun requestSignalStrength() {
        LOG.debug("Start get signal strength")
        // The result is not returned here; it arrives through the status observer attached just
        // before this call.
        signalStrengthViewModel.getSignalStrength(lock, Bridge.BridgeOperation.TELEMETRY, false, false, true, false)
    }

    private fun observeSignalStrength() {
        // The observer is bound to this activity's lifecycle.
        signalStrengthViewModel.getStatus().observe(this) { result ->
            when (result) {
                is Result.Success -> {
                    val remoteLockStatus: RemoteLockStatus = result.value
                    LOG.debug("statusR1:-{$remoteLockStatus}")

                    val fiveGhzInfoItem = FiveGhzInfoItem(
                        settingsShow5GHzHeader = remoteLockStatus.settingsShow5GHzHeader(),
                        settingsShow5GHzTitle = remoteLockStatus.settingsShow5GHzTitle(),
                        settingsShow5GHzBody = remoteLockStatus.settingsShow5GHzBody(),
                        settingsShow5GHzUrl = remoteLockStatus.settingsShow5GHzUrl()
                    )
                    startActivity(
                        FiveGhzInfoActivity.createIntent(
                            context = this,
                            lockId = DeviceId.forLock(lock.id),
                            fiveGhzInfoItem = fiveGhzInfoItem,
                            isFromSetting = false
                        )
                    )
                    finish()
                }

                is Result.Failure -> {
                    LOG.error("Error Fetching RemoteLockStatus response due to $result")
                    // A failure only logs and closes; the user sees no error screen.
                    finish()
                }
            }
        }
    }

    companion object IntentFactory {
        private val LOG = AppLoggerFactory.getLogger(FiveGhzNotificationHandlerActivity::class.java)

        /**
         * The extra key here must stay identical to the one read in onCreate.
         */
        fun createIntent(context: Context, lockID: String): Intent {
            return Intent(context, FiveGhzNotificationHandlerActivity::class.java)
                .putExtra("com.bradalia.lock_extras_key", lockID)
        }
    }
}
