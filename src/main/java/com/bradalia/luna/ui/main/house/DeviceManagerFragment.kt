/*
 * Pages through a house's devices in a ViewPager2 with a tab strip, one child fragment per device.
 * The arguments written by newInstance supply the house id and an optional lock to show first.
 * onViewCreated needs that house id to get the activity-scoped HouseViewModel, then observes the
 * house data and, with the Phoenix feature, the alarm-triggered flag. Each house emission rebuilds
 * the device list, the pager adapter and the tab mediator, and uses the previous list in devices
 * to keep the page the user was on. The alarm flag only moves the pager, to the alarm tab position
 * recorded while the tabs were labelled.
 */
package com.bradalia.luna.ui.main.house

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmFragment
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.cameras.dashboard.view.CameraDashboardFragment
import com.bradalia.luna.databinding.FragmentLockManagerBinding
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.House
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.house.lock.LockFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import unnamed.AppLogger
import unnamed.AppLoggerFactory

class DeviceManagerFragment : BaseFragment() {
    private lateinit var viewPagerBinding: FragmentLockManagerBinding
    private lateinit var deviceViewPager: ViewPager2
    private lateinit var deviceTabs: TabLayout
    private lateinit var houseViewModel: HouseViewModel
    /**
     * Lock to move to the front of the list; it is cleared when the house has no devices.
     */
    private var selectedLockId: String? = null
    private lateinit var houseId: String
    /**
     * List behind the current adapter, kept so the next emission can find which device the pager
     * was showing.
     */
    private var devices: List<AugDevice> = emptyList()
    /**
     * Written by the tab labelling callback; it stays 0 while no tabs have been built.
     */
    private var alarmTabIndex: Int = 0
    /**
     * Mediator of the current tab strip, replaced on each house emission so only one binds tabs to
     * the pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args == null) {
            LOG.error("Missing arguments for DeviceManagerFragment")
            return
        }
        houseId = args.getString("com.bradalia.house_extras_key", null)
        selectedLockId = args.getString("lockmanager.selected.lockid", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewPagerBinding = FragmentLockManagerBinding.inflate(layoutInflater)
        deviceViewPager = viewPagerBinding.lockViewPager
        deviceTabs = viewPagerBinding.lockTabs
        return viewPagerBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = requireActivity()

        // get the same viewModel object that is shared across fragments within this same activity
        houseViewModel =
            ViewModelProvider(owner, HouseViewModel.HouseFactory(houseId)).get(
                HouseViewModel::class.java
            )
        // Observing with the view's lifecycle stops updates once the view is destroyed, so the
        // lateinit pager and tabs are only touched while they exist.
        houseViewModel.houseLiveData.observe(viewLifecycleOwner, houseObserver)
        if (AppFeaturesModel.isPhoenixEnabled()) {
            houseViewModel.alarmTriggeredLiveData.observe(viewLifecycleOwner, phoenixObserver)
        }
    }

    inner class DevicePagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val houseDevices: List<AugDevice>,
        private val houseId: String
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Alarm hubs get the arm/disarm screen and doorbells the camera dashboard; every other
         * device is shown as a lock, which is told whether it is the only page.
         */
        override fun createFragment(position: Int): Fragment {
            val device = houseDevices[position]
            if (device is AlarmHub) {
                return AlarmArmDisarmFragment.newInstance(device, houseId)
            }
            return if (device is Doorbell) {
                CameraDashboardFragment.newInstance(houseId)
            } else LockFragment.newInstance(
                device.id,
                houseDevices.size == 1,
                houseId
            )
        }

        override fun getItemCount(): Int {
            return houseDevices.size
        }
    }

    private val houseObserver = Observer<Resource<House>> { resource ->
        resource.data?.let { house ->
            val allDevices: MutableList<AugDevice> = ArrayList()
            val locks: List<AugDevice> = house.houseLocks()
            allDevices.addAll(locks)
            if (AppFeaturesModel.isPhoenixEnabled()) {
                val alarmHubs: List<AugDevice> = house.houseAlarms()
                allDevices.addAll(alarmHubs)
            }
            LOG.debug("Device Count {}", allDevices.size)
            if (allDevices.isEmpty()) {
                selectedLockId = null
            }
            // see if the selectedLockId is in the location '0' and if not => move it there
            if (selectedLockId != null && allDevices[0].id != selectedLockId) {
                for (i in allDevices.indices) {
                    val lock = allDevices[i]
                    if (lock.id == selectedLockId) {
                        allDevices.removeAt(i)
                        allDevices.add(0, lock)
                        break
                    }
                }
            }
            // set up any doorbells to the page adapter
            if (AppFeaturesModel.isEagleEnabled()) {
                // Only the first doorbell is added, and after the reordering, so it is the last
                // page.
                house.houseDoorbells().firstOrNull()?.let {
                    allDevices.add(it)
                }
            }
            val adapter = DevicePagerAdapter(childFragmentManager, lifecycle, allDevices, houseId)
            val devicesSize = devices.size
            // When a previous list exists and the pager's position lies inside it, that device's
            // id is looked up in the new list. E.g. old [A, B] on page 1 (B) and new [B, A, D]
            // give index 0, so the pager moves to 0 and B stays in view.
            if (devices.isNotEmpty() && devicesSize > deviceViewPager.currentItem) {
                val currentItemDevice: AugDevice =
                    devices[deviceViewPager.currentItem]
                val newPositionIndex = allDevices.indexOfFirst { device ->
                    device.id == currentItemDevice.id
                }
                deviceViewPager.adapter = adapter
                LOG.debug("index={}", newPositionIndex)
                // keep the current selection if it still exists
                if (newPositionIndex != -1) {
                    // If the device is gone (-1), the pager keeps whatever position the adapter
                    // change left.
                    deviceViewPager.setCurrentItem(newPositionIndex, false)
                }
                LOG.info("Device view updated")
            } else {
                deviceViewPager.adapter = adapter
                LOG.info("Device view created")
            }
            if (AppFeaturesModel.isEagleEnabled() || AppFeaturesModel.isPhoenixEnabled()) {
                // Keeps up to three pages on each side of the current one alive, and only when
                // alarm or doorbell pages can be present.
                deviceViewPager.offscreenPageLimit = 3
            }
            val tabDefaultDeviceName = getString(R.string.device_fallback_name)
            val devicesCount = allDevices.size
            // The old mediator is detached before the tab count decides whether a new one is
            // built.
            tabMediator?.detach()
            tabMediator = null
            if (devicesCount > 1) {
                deviceTabs.visibility = View.VISIBLE
                tabMediator = TabLayoutMediator(deviceTabs, deviceViewPager) { tab: TabLayout.Tab, position: Int ->
                    val device: AugDevice = allDevices[position]
                    var deviceName: String?
                    if (device is AlarmHub) {
                        deviceName = tabDefaultDeviceName
                        // Recorded for phoenixObserver; with several hubs, the last one labelled
                        // wins.
                        alarmTabIndex = position
                    } else if (device is Doorbell) {
                        deviceName = getString(R.string.alarm_security_doorbell_timeline)
                    } else {
                        deviceName = allDevices[position].name
                    }
                    tab.setText(deviceName)
                }.also { it.attach() }
            } else {
                deviceTabs.visibility = View.GONE
            }
            // Stored last, so the next emission compares against the list the current adapter
            // uses.
            devices = allDevices
        }
        // The error is logged after any data in the same resource has been applied.
        if (resource.status == Status.ERROR) {
            LOG.error(resource.message)
        }
    }

    // the page change is posted to the pager's next run loop
    private val phoenixObserver = Observer<Boolean> { isActive ->
        deviceViewPager.post {
            if (isActive) {
                deviceViewPager.setCurrentItem(alarmTabIndex, false)
            } else {
                // Re-selecting the current position without animation leaves the pager where it
                // is.
                deviceViewPager.setCurrentItem(deviceViewPager.currentItem, false)
            }
        }
    }

    companion object {
        private val LOG: AppLogger = AppLoggerFactory.getLogger(DeviceManagerFragment::class.java)
        /**
         * Writes both ids under the keys that onCreate reads; either may be null.
         */
        fun newInstance(houseId: String?, selectedLockId: String?): DeviceManagerFragment {
            val args = Bundle(2).apply {
                putString("com.bradalia.house_extras_key", houseId)
                putString("lockmanager.selected.lockid", selectedLockId)
            }
            return DeviceManagerFragment().apply { arguments = args }
        }
    }
}
