/*
 * Enqueues MP4 downloads with the Android DownloadManager and reports each download's status to an
 * optional listener. enqueueDownload stores the listener under the id returned by enqueue. A
 * download-complete broadcast receiver is registered while any listener is stored; it looks up the
 * broadcast's id, queries that download's status and calls the matching listener method.
 * Successful and failed downloads drop their listener, and the receiver unregisters itself once
 * the map is empty. The listener map is shared between enqueue calls and the receiver callbacks.
 */
package com.bradalia.luna.cameras.videoplayback

import android.app.Application
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import java.util.UUID
import unnamed.LoggerProvider

class CameraVideoDownloader(private val context: Application) {

    /**
     * The non-null assertion makes construction throw if the system returns no DownloadManager.
     */
    private val downloadManager: DownloadManager =
        context.getSystemService(DownloadManager::class.java)!!

    /**
     * Keyed by DownloadManager request id; an entry stays from enqueue until a successful or
     * failed status is seen for that id.
     */
    private val eventListeners = mutableMapOf<Long, DownloadEventListener>()

    fun enqueueDownload(url: String, events: DownloadEventListener?) {
        // Each file gets a random UUID name under Camera in the public Movies folder, so repeated
        // downloads of one URL never reuse a name; charging is not required, and metered and
        // roaming networks are allowed.
        val request = DownloadManager.Request(Uri.parse(url))
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_MOVIES,
                "Camera/${UUID.randomUUID()}.mp4"
            )
            .setTitle(context.getString(R.string.app_name))
            .setMimeType("video/mp4")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setRequiresCharging(false)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)

        val requestId = downloadManager.enqueue(request)

        // Without a listener the download still runs and shows its completion notification, but no
        // callback is stored for its id.
        events?.let {
            eventListeners[requestId] = events
            LOG.C("Registered download event listener: Total: ${eventListeners.size}")
        }

        if (eventListeners.isNotEmpty()) {
            registerReceiver()
        }
    }

    private fun registerReceiver() {
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unregisterReceiver() {
        context.unregisterReceiver(receiver)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra falls back to -1. A download enqueued without a listener
            // has no entry, so its broadcast is only logged.
            val requestId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1

            val eventListener = eventListeners[requestId]
            if (eventListener == null) {
                LOG.f("No event listener registered for requestId: $requestId")
                return
            }

            handleDownloadStatus(requestId, eventListener)

            // Checked after handling because only a successful or failed status removes an entry;
            // paused, pending or running leaves the receiver registered.
            if (eventListeners.isEmpty()) {
                LOG.C("No event listener registered: Remove broadcast receiver")
                unregisterReceiver()
            }
        }

        private fun handleDownloadStatus(requestId: Long, eventListener: DownloadEventListener) {
            val query = DownloadManager.Query().apply {
                setFilterById(requestId)
            }

            // use closes the cursor even if a listener callback throws.
            with(downloadManager.query(query)) { use {
                // An empty cursor, with no row for this id, calls no listener method and keeps the
                // entry.
                if (moveToFirst()) {
                    val index = getColumnIndex(DownloadManager.COLUMN_STATUS)
                    // A status other than these five calls no listener method.
                    when (getInt(index)) {
                        DownloadManager.STATUS_PAUSED -> {
                            LOG.C("onReceive: Video download paused!")
                            eventListener.onDownloadPaused()
                        }
                        DownloadManager.STATUS_PENDING -> {
                            LOG.C("onReceive: Video download pending!")
                            eventListener.onDownloadPending()
                        }
                        DownloadManager.STATUS_RUNNING -> {
                            LOG.C("onReceive: Video download started!")
                            eventListener.onDownloadStarted()
                        }
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            LOG.C("onReceive: Video download completed!")
                            val url = downloadManager.getUriForDownloadedFile(requestId)!!
                            eventListener.onDownloadCompleted(url)
                            eventListeners.remove(requestId)
                            LOG.C("onReceive: Removed event listener for completed download: Total: ${eventListeners.size}!")
                        }
                        DownloadManager.STATUS_FAILED -> {
                            LOG.f("onReceive: Video download failed!")
                            eventListener.onFailure(Exception("Video download failure. requestId: $requestId"))
                            eventListeners.remove(requestId)
                            LOG.C("onReceive: Removed event listener for failed download: Total: ${eventListeners.size}!")
                        }
                    }
                }
            } }
        }
    }

    /**
     * Implementers must supply only completion and failure; the three progress callbacks default
     * to doing nothing.
     */
    interface DownloadEventListener {
        fun onDownloadStarted() {}
        fun onDownloadPending() {}
        fun onDownloadPaused() {}
        fun onDownloadCompleted(uri: Uri)
        fun onFailure(error: Throwable)
    }

    companion object {
        private val LOG = LoggerProvider.k(CameraVideoDownloader::class.java)
    }
}
