package com.bradalia.luna.database

import android.app.job.JobParameters
import android.content.ClipData
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.PersistableBundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.background.systemjob.SystemJobService
import com.bradalia.luna.Luna
import com.bradalia.luna.model.intermediary.HouseData
import com.bradalia.luna.model.intermediary.HouseData_Table
import com.bradalia.luna.system.notifications.LunaGcmListenerService
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import unnamed.AppPreferences
import unnamed.AugustUtils
import unnamed.PreferenceKeys

/**
 * A signed-in user opens the keychain again: its database sync brings a house renamed on the web API
 * stand-in into the app's database, and so does the app's own sync once the last one is a day old. A
 * new push token (the push service's onNewToken) is registered with the stand-in (POST apns/devtoken)
 * by TokenRegistrationWorker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DatabaseSyncTest {

    @Test
    fun openingTheKeychainSyncsTheHousesAndANewPushTokenIsRegistered() {
        SignIn.toKeychain()
        StandIn.store().table("houses").getAsJsonObject("h-elm").addProperty("HouseName", "Elm Court")

        Robolectric.buildActivity(KeychainActivity::class.java).setup()
        Screens.waitFor("the renamed house in the database") {
            SQLite.select().from(HouseData::class.java).where(HouseData_Table.houseID.eq("h-elm")).querySingle()
                ?.houseName == "Elm Court"
        }

        // the app's start syncs on its own once the last sync is more than a day old
        Screens.waitFor("the keychain's sync to end") { !DatabaseSyncService.isSyncRunning() }
        AugustUtils.getAppSettings().set(PreferenceKeys.databaseSyncTime, System.currentTimeMillis() - 30 * 3_600_000L)
        StandIn.store().table("houses").getAsJsonObject("h-elm").addProperty("HouseName", "Elm Yard")
        (RuntimeEnvironment.getApplication() as Luna).autoSyncDatabase()
        Screens.waitFor("the house renamed again in the database") {
            SQLite.select().from(HouseData::class.java).where(HouseData_Table.houseID.eq("h-elm")).querySingle()
                ?.houseName == "Elm Yard"
        }

        Robolectric.buildService(LunaGcmListenerService::class.java).create().get().onNewToken("push-token-1")
        runScheduledWork()
        Screens.waitFor("the push token on the stand-in") {
            StandIn.store().user("u-ann").getAsJsonObject("pushTokens")?.get(AppPreferences.getInstallId())?.asString == "gcm:push-token-1"
        }
    }

    /**
     * The system's JobScheduler, which Robolectric does not run, for the token registration work: starts
     * WorkManager's job service for each enqueued work (WorkManager's in-process scheduler sees
     * Robolectric's process as a secondary one).
     */
    private fun runScheduledWork() {
        val app = RuntimeEnvironment.getApplication()
        val jobService = Robolectric.buildService(SystemJobService::class.java).create().get()
        for (work in WorkManager.getInstance(app).getWorkInfosByTag("TokenRegistrationWorker").get().filter { it.state == WorkInfo.State.ENQUEUED }) {
            val extras = PersistableBundle().apply { putString("EXTRA_WORK_SPEC_ID", work.id.toString()); putInt("EXTRA_WORK_SPEC_GENERATION", work.generation) }
            jobService.onStartJob(ReflectionHelpers.callConstructor(JobParameters::class.java,
                ClassParameter.from(IBinder::class.java, null), ClassParameter.from(String::class.java, "androidx.work.systemjobscheduler"),
                ClassParameter.from(Int::class.javaPrimitiveType, 0), ClassParameter.from(PersistableBundle::class.java, extras),
                ClassParameter.from(Bundle::class.java, Bundle()), ClassParameter.from(ClipData::class.java, null),
                ClassParameter.from(Int::class.javaPrimitiveType, 0), ClassParameter.from(Boolean::class.javaPrimitiveType, false),
                ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(Boolean::class.javaPrimitiveType, false),
                ClassParameter.from(Array<Uri>::class.java, null), ClassParameter.from(Array<String>::class.java, null),
                ClassParameter.from(Network::class.java, null)))
        }
    }
}
