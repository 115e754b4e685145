package com.bradalia.luna.ui.accessControl.mainView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandInLuna
import java.io.File

/**
 * The Access tab with the updated main screen on (its feature flag set in this test's data), from the
 * program's start on the web API stand-in: Ann's owner view of her lock lists who has access to it
 * and at which level (job 45).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccessControlJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("appFeatures").addProperty("enableUpdatedMainScreenUI", true)
            val file = File.createTempFile("access-control-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun accessControlJobs() {
        val keychain = SignIn.toKeychain()
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val bar = Screens.waitFor("the house's tabs") { find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView? }
        val access = house.getString(R.string.tab_access_label).uppercase()
        val item = Screens.waitFor("the access tab") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == access } }
        Screens.tap(bar.findViewById<View>(item.itemId)!!)

        // Job 45: the owner view of Ann's lock lists who has access, with their access levels.
        val owner = house.getString(R.string.common_accessType_owner)
        val basic = house.getString(R.string.common_accessType_basic)
        Screens.waitFor("the lock's users (${Screens.texts(house)})") {
            Screens.texts(house).containsAll(listOf("Ann Lee", owner, "Bo Park", basic))
        }
    }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
