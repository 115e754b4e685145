/*
 * Receives push messages and new push tokens. Before a message is handled, the app is initialized
 * to at least level 1 and the push channels are created. The message then goes to the client
 * picked from the version that parseVersion reads from its data. A new token is wrapped in a
 * registration request and enqueued with WorkManager.
 */
package com.bradalia.luna.system.notifications

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.WorkManager
import com.bradalia.luna.Luna
import com.bradalia.luna.model.FcmTokenInfo
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import unnamed.AppComponent
import unnamed.LoggerProvider
import unnamed.VersionedClientHolder

@StabilityInferred(parameters = 0)
class LunaGcmListenerService : FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()
        // Injection into this service happens once, before any message is handled.
        AppComponent.get().inject(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // If Luna hasn't been started yet, start it so we can manage state
        while (Luna.getInstance().initLevel < 1) {
            Luna.getInstance().initToLevel(1, "LunaGcmListenerService.onMessageReceived")
        }
        NotificationChannels.createPushChannels(this)
        val handler = VersionedClientHolder.getInstance().forVersion(DoorbellNotificationHelper.parseVersion(message))
        handler.onMessageReceived(this, message)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        try {
            val request = TokenRegistrationWorker.buildRequest(FcmTokenInfo(token, TokenRegistrationWorker.RegistrationTrigger.ON_NEW_TOKEN))
            // result.get() blocks this callback until WorkManager reports the enqueue operation
            // done. Any exception from building, enqueuing or waiting is caught and only logged.
            WorkManager.getInstance(this).enqueue(request).result.get()
        } catch (e: Exception) {
            logger.f("error while waiting for TokenRegistrationWorker to complete")
        }
    }

    companion object {
        private val logger = LoggerProvider.l(LunaGcmListenerService::class.java.simpleName)
    }
}
