package com.bradalia.luna.system.globalconfig

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.StandIn
import standin.StandInLuna
import unnamed.AppPreferences

/**
 * The app's start asks GlobalConfigService for the global config: the config the web API stand-in
 * answers becomes the one the app reads (AppPreferences), and the "config received" broadcast reaches
 * the receiver that restarts the app for a changed config.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class GlobalConfigRefreshTest {

    @Test
    fun theConfigFetchedAtStartIsTheOneTheAppReads() {
        val app = RuntimeEnvironment.getApplication()
        val refresh = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == GlobalConfigService::class.java.name }
        assertNull(AppPreferences.getGlobalConfig())

        Robolectric.buildService(GlobalConfigService::class.java, refresh).create().startCommand(0, 1)
        for (i in 1..300) {
            if (AppPreferences.getGlobalConfig() != null) break
            Thread.sleep(100)
        }

        assertEquals("https://api-local.vendor.example/", AppPreferences.getGlobalConfig()?.label)
        assertTrue(StandIn.server().requests().any { it.startsWith("GET /config/user") })
        // the broadcast goes out from the service's worker thread after the save
        var restart: Intent? = null
        for (i in 1..300) {
            shadowOf(Looper.getMainLooper()).idle()
            restart = shadowOf(app).nextStartedActivity
            if (restart != null) break
            Thread.sleep(100)
        }
        assertEquals("com.jakewharton.processphoenix.PhoenixActivity", restart?.component?.className)
    }
}
