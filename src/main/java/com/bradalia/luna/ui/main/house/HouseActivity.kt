package com.bradalia.luna.ui.main.house

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.alarms.devices.PanicButtonFragment
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.cameras.dashboard.view.CameraDashboardFragment
import com.bradalia.luna.databinding.ActivityHousePageBinding
import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.main.AbstractNavigationActivity
import com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel
import unnamed.LoggerProvider
import unnamed.Tab

/**
 * The main screen of a house: its name on top, the house's screens as tabs at the bottom (its
 * devices, doorbell, activity, access and settings) and the navigation drawer.
 */
class HouseActivity : AbstractNavigationActivity() {

    lateinit var binding: ActivityHousePageBinding
    lateinit var houseViewModel: HouseViewModel
    lateinit var overlayModel: HouseOverlayViewModel

    private lateinit var houseId: String
    private var lockId: String? = null
    private var wifiModuleIssueShown = false
    private var shownTab: Tab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = checkNotNull(intent.getStringExtra(EXTRA_HOUSE_ID)) { "house id is missing" }
        lockId = intent.getStringExtra(EXTRA_LOCK_ID)

        binding = ActivityHousePageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        houseViewModel = ViewModelProvider(this, HouseViewModel.HouseFactory(houseId))[HouseViewModel::class.java]
        overlayModel = ViewModelProvider(this, HouseOverlayViewModel.Factory())[HouseOverlayViewModel::class.java]

        binding.houseActivityDrawerButtonContainer.setOnClickListener { onHamburgerClick() }
        // The house's updates select the shown tab again: only another tab is built anew.
        binding.homeNavigationBarView.setOnTabSelectedListener { tab -> if (tab != shownTab) showTab(tab) }
        houseViewModel.houseLiveData.observe(this, HouseFunctionObserver { resource ->
            resource.data?.let(::onHouseChanged)
        })
        houseViewModel.loadHouse()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Opening the house again for a given lock shows that lock's page.
        intent.getStringExtra(EXTRA_LOCK_ID)?.let { newLockId ->
            lockId = newLockId
            binding.homeNavigationBarView.setSelectedTab(Tab.Home)
            showTab(Tab.Home)
        }
    }

    private fun onHouseChanged(house: House) {
        binding.houseName.text = house.name
        binding.topBar.setContent { HouseObserverContent(house, this).HouseContent() }
        val tabs = tabsOf(house)
        val selected = binding.homeNavigationBarView.getSelectedTab()?.takeIf { it in tabs } ?: Tab.Home
        binding.homeNavigationBarView.setVisibleTabs(tabs)
        binding.homeNavigationBarView.setSelectedTab(selected)
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null && binding.fragmentContainer.childCount == 0) {
            showTab(selected)
        }
    }

    /**
     * The devices, activity and settings tabs always show; the doorbell tab only for a house
     * with doorbells; access is the access control screen where the updated main screen is on,
     * else the guest list.
     */
    private fun tabsOf(house: House): List<Tab> = buildList {
        add(Tab.Home)
        if (house.hasDoorbells()) add(Tab.Doorbell)
        add(Tab.ActivityFeed)
        add(if (houseViewModel.isFeatureEnabled()) Tab.AccessControl else Tab.GuestAccessControl)
        add(Tab.Settings)
    }

    private fun showTab(tab: Tab) {
        shownTab = tab
        val container = binding.fragmentContainer
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        container.removeAllViews()
        val fragment: Fragment = when (tab) {
            Tab.Home -> DeviceManagerFragment.newInstance(houseId, lockId)
            Tab.Doorbell -> DoorbellTabFragment.newInstance(houseId)
            Tab.ActivityFeed -> ActivityFeedFragment.newInstance(houseId)
            Tab.GuestAccessControl -> GuestListFragment.newInstance(houseId)
            Tab.Settings -> SettingsTabFragment.newInstance(houseId)
            Tab.Dashboard -> CameraDashboardFragment.newInstance(houseId)
            Tab.AccessControl -> AccessControlTabFragment.newInstance(houseId)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    fun onHamburgerClick() {
        toggleDrawer()
    }

    /** Closes the connectivity sheet. */
    fun onDismiss() {
        binding.connectivityBottomSheet.visibility = View.GONE
        overlayModel.dismissConnectivityIntro()
    }

    /**
     * Shows the devices tab with the hub's panic countdown over it; once the panic alarm is sent,
     * the countdown flags the alarm and the devices tab pages to the hub.
     */
    fun onAlarmHubSelected(alarm: AlarmHub) {
        LOG.debug("Alarm hub selected: ${alarm.id}")
        binding.homeNavigationBarView.setSelectedTab(Tab.Home)
        showTab(Tab.Home)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerView, PanicButtonFragment.newInstance(alarm))
            .addToBackStack("panicButtonFragment")
            .commit()
    }

    /**
     * Tells the user that the lock's Wi-Fi module has communication issues. The dialog shows once
     * while this screen is open, unless showAgain asks for it again; afterLockOperation tells
     * whether a lock operation just failed because of it.
     */
    fun showWifiModuleIssueDialog(showAgain: Boolean, afterLockOperation: Boolean) {
        if (wifiModuleIssueShown && !showAgain) return
        wifiModuleIssueShown = true
        LOG.debug("Wi-Fi module communication issue, after lock operation: $afterLockOperation")
        AlertDialog.Builder(this)
            .setMessage(R.string.string_7f14036a)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(HouseActivity::class.java.simpleName)

        const val EXTRA_HOUSE_ID = "com.bradalia.house_extras_key"
        const val EXTRA_LOCK_ID = "com.bradalia.lock_extras_key"

        /**
         * Opens the house; with a lock id, on that lock's page.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, houseId: String, lockId: String? = null): Intent =
            Intent(context, HouseActivity::class.java)
                .putExtra(EXTRA_HOUSE_ID, houseId)
                .putExtra(EXTRA_LOCK_ID, lockId)
    }
}
