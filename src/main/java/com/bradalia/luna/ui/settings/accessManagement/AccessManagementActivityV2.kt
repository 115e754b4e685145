package com.bradalia.luna.ui.settings.accessManagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity
import com.bradalia.luna.ui.setup.LockSetupFlow
import io.reactivex.disposables.CompositeDisposable
import unnamed.LoggerProvider

/**
 * Guest management version 2's access screen for one user of a house (GuestListFragment opens it
 * in place of AccessManagementActivity): hosts AccessControlFragmentV2, whose activity-scoped
 * AccessControlBaseViewModel this activity holds.
 */
class AccessManagementActivityV2 : BaseActivity() {
    private val baseViewModel by viewModels<AccessControlBaseViewModel> { AccessControlBaseViewModelFactory() }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_management_v2)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.access_management_v2_container) as NavHostFragment
        val houseId = intent.getStringExtra(HOUSE_ID) ?: throw IllegalArgumentException("house id can't be empty")
        val userId = intent.getStringExtra(USER_ID) ?: throw IllegalArgumentException("user id can't be empty")
        // The graph's start destination gets the house and user as its navigation argument.
        navHostFragment.navController.setGraph(
            R.navigation.access_management_v2_graph,
            AccessControlFragmentV2Args.Builder(AccessControlViewModelArgs(houseId, userId)).build().toBundle()
        )
        // The schedule and entry code screens hand the lock's setup steps to this activity: the
        // Z-Wave module enrollment and the lock's Wi-Fi setup. A handled step is replaced by
        // EmptyWrapper, so a new observer does not start it again.
        baseViewModel.getEvents().observe(this) { event ->
            when (event) {
                is AccessControlBaseViewModel.ViewEvent.RtcCheckZwaveSetting -> with(event.rtcZwaveSettingSetupData) {
                    startActivity(ModuleEnrollmentActivity.createIntent(this@AccessManagementActivityV2, source, lockId))
                }
                is AccessControlBaseViewModel.ViewEvent.RtcConnectToWifiEvent -> with(event.rtcWifiSetupData) {
                    disposables.add(LockSetupFlow(this@AccessManagementActivityV2, lockId, moduleSerialNumber, lockSerialNumber, hasBridge)
                        .startIntegratedWifiSetup()
                        .subscribe({ logger.info("connect wifi successful") }, { logger.error("connect wifi fail", it) }))
                }
                else -> return@observe
            }
            baseViewModel.postEvent(AccessControlBaseViewModel.ViewEvent.CurrentFragmentEvent(
                AccessControlBaseViewModel.AccessWrapper.EmptyWrapper))
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private val logger = LoggerProvider.getLogger(AccessManagementActivityV2::class.java.simpleName)
        private const val HOUSE_ID = "com.bradalia.house_extras_key"
        private const val USER_ID = "com.bradalia.user_extras_key"

        @JvmStatic
        fun createIntent(context: Context, houseId: String, userId: String): Intent =
            Intent(context, AccessManagementActivityV2::class.java)
                .putExtra(HOUSE_ID, houseId)
                .putExtra(USER_ID, userId)
    }
}
