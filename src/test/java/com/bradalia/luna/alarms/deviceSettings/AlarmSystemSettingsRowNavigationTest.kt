package com.bradalia.luna.alarms.deviceSettings

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The alarm system settings (AlarmDeviceSettingsActivity, as a house's hub row opens it with the
 * hub as its extra) list the hub first; a tap on the hub row opens the hub's network settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class AlarmSystemSettingsRowNavigationTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun theHubRowOpensTheNetworkSettings() {
        val luna = RuntimeEnvironment.getApplication() as Luna
        luna.initToLevel(2, "AlarmSystemSettingsRowNavigationTest")
        val hub = AlarmHub("hub-1")
        val activity = Robolectric.buildActivity(AlarmDeviceSettingsActivity::class.java,
            AlarmDeviceSettingsActivity.createIntent(luna, hub)).setup().get()
        val host = activity.supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_content_device_settings) as NavHostFragment
        val opened = mutableListOf<Int>()
        host.navController.addOnDestinationChangedListener { _, destination, _ -> opened += destination.id }

        val list = host.childFragmentManager.fragments.single() as AlarmSystemSettingsFragment
        list.onAlarmDeviceClicked(hub)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.alarm_network_settings_fragment, opened.last())
    }
}
