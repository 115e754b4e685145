package com.bradalia.luna.ui.settings.accessManagement

import android.os.Bundle
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.HouseData
import com.bradalia.luna.model.intermediary.UserData
import com.bradalia.luna.network.http.AugustAPIClient
import com.google.gson.JsonParser
import com.raizlabs.android.dbflow.config.FlowManager
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper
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
import unnamed.AccessRowState
import unnamed.FeatureType
import unnamed.Injector

/**
 * A row tap on a user's access screen (AccessManagementActivityV2, as the guest list opens it) goes
 * through AccessControlBaseViewModel to that row's screen: the access-level row of a lock opens the
 * lock's access-level screen for that user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class AccessControlRowNavigationTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun theAccessRowOfALockOpensItsAccessLevelScreen() {
        val luna = RuntimeEnvironment.getApplication() as Luna
        luna.initToLevel(2, "AccessControlRowNavigationTest")
        // A house with one lock, and a guest of it: what the guest list opens the screen for.
        val lock = Lock(JsonParser.parseString("{LockID: 'lock-1', LockName: 'Front door', HouseID: 'house-1', Type: 2}").asJsonObject)
        Injector.get().lockRepository().saveLock(lock)
        FlowManager.getModelAdapter(UserData::class.java).save(UserData(User("user-1")))
        FlowManager.getModelAdapter(HouseData::class.java).save(HouseData(House(AugustAPIClient.HouseInfoResponse().apply {
            HouseID = "house-1"
            HouseName = "Home"
            users = hashMapOf()
            locks["lock-1"] = lock
        })))
        val activity = Robolectric.buildActivity(AccessManagementActivityV2::class.java,
            AccessManagementActivityV2.createIntent(luna, "house-1", "user-1")).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.access_management_v2_container) as NavHostFragment
        val opened = mutableListOf<Pair<Int, Bundle?>>()
        host.navController.addOnDestinationChangedListener { _, destination, args -> opened += destination.id to args }

        val list = host.childFragmentManager.fragments.single() as AccessControlFragmentV2
        list.onUserSelected(AccessRowState(FeatureType.TYPE_ACCESS, AccessRowState.AccessState.STATE_GUEST,
            userWrapper = UserWrapper.RegisteredUserWrapper(User("user-1")), deviceId = "lock-1", hasLock = true))
        shadowOf(Looper.getMainLooper()).idle()

        val (destination, args) = opened.last { it.first != R.id.access_control_fragment_v2 }
        assertEquals(R.id.lock_access_level_fragment, destination)
        assertEquals("lock-1", args!!.getString("lockId"))
        assertEquals("user-1", args.getString("userId"))
    }
}
