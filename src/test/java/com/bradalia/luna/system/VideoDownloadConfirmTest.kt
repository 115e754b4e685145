package com.bradalia.luna.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The event detail's "Continue" on a large download over a metered network sends its package
 * broadcast (DoorbellEventDetailFragment.sendDownloadBroadcast); the download service's notification
 * receiver takes it and hands it on, inside the app, to the running download (its local receiver).
 */
@RunWith(RobolectricTestRunner::class)
class VideoDownloadConfirmTest {

    @Test
    fun theMeteredDownloadConfirmationReachesTheRunningDownload() {
        val app = RuntimeEnvironment.getApplication()
        val received = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent.action!! }
        }, IntentFilter("com.bradalia.luna.videodownload.broadcast.download").apply { addAction("com.bradalia.luna.videodownload.broadcast.cancel") })

        app.sendBroadcast(Intent("com.bradalia.luna.videodownload.broadcast.download").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("com.bradalia.luna.videodownload.broadcast.download"), received)
    }
}
