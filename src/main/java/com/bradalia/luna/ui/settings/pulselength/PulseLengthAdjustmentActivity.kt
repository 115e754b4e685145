/*
 * Shows a Compose screen for adjusting the pulse length of one lock. The lock id arrives as the
 * "lock_id" intent extra written by createIntent. onCreate injects the repositories, loads the
 * lock, then builds the view model through PulseLengthAdjustmentViewModelFactory inside the
 * Compose content. The screen's close callback finishes the activity.
 */
package com.bradalia.luna.ui.settings.pulselength

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModel
import com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModelFactory
import javax.inject.Inject
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.Injector
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.PulseLengthAdjustmentScreen

class PulseLengthAdjustmentActivity : BaseActivity() {

    @Inject
    internal lateinit var lockRepository: LockRepository

    @Inject
    internal lateinit var lockPolicyRepository: LockPolicyRepository

    /**
     * The lazy delegate defers reading the intent until lockId is first used in onCreate; a
     * missing extra becomes an empty string rather than null.
     */
    private val lockIdLazy: Lazy<String> = lazy { readLockId(this) }
    private val lockId: String
        get() = lockIdLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.get().inject(this)

        val lock = lockRepository.loadLockById(lockId)
        setComposeContent {
            // When no lock matches the id, this block renders nothing and the activity stays open
            // with empty content.
            lock?.let {
                val viewModel: PulseLengthAdjustmentViewModel =
                    viewModel(
                        factory = PulseLengthAdjustmentViewModelFactory(lock)
                    )
                PulseLengthAdjustmentScreen(viewModel) { finish() }
            }
        }
    }

    companion object {

        val LOGGER: AppLogger = AppLoggerFactory.getLogger(PulseLengthAdjustmentActivity::class.java.simpleName)

        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            // The extra key must stay identical to the one read in readLockId.
            return Intent(context, PulseLengthAdjustmentActivity::class.java).putExtra("lock_id", lockId)
        }

        private fun readLockId(activity: PulseLengthAdjustmentActivity): String {
            return activity.intent.getStringExtra("lock_id") ?: ""
        }
    }
}
