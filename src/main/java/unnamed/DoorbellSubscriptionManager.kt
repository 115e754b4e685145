package unnamed

import com.bradalia.luna.model.doorbell.Doorbell
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The app-wide holder of each doorbell's live-stream call and the sender of commands to a doorbell
 * over its data channel (the graph hands one to the doorbell screens). createCall starts a new
 * call for a doorbell and keeps it as that doorbell's call; getCall gives the kept call, creating
 * one when the doorbell has none yet. A command goes to the doorbell as its "status" message, as
 * DoorbellPingService sends "doorbell_ping".
 */
class DoorbellSubscriptionManager(private val dataStream: RoutingChannelClient) {

    private val calls = ConcurrentHashMap<Doorbell, DoorbellCall>()

    fun createCall(doorbell: Doorbell): DoorbellCall =
        DoorbellCall.create(doorbell).also { calls[doorbell] = it }

    fun getCall(doorbell: Doorbell): DoorbellCall = calls[doorbell] ?: createCall(doorbell)

    /** Sign-out (User.logout, on the io scheduler): every kept call is shut down and forgotten, so no call of the old account's doorbells stays. */
    fun reset() {
        calls.values.forEach { it.shutdown() }
        calls.clear()
    }

    fun sendCommand(doorbell: Doorbell, command: String) {
        val payload = JsonObject()
        payload.addProperty("status", command)
        dataStream.sendData(doorbell, payload)
    }

    companion object {
        /**
         * The request code of the doorbell call notification's PendingIntents
         * (DoorbellNotificationHandler): all intents of one ring share it.
         */
        @JvmStatic
        var requestCode = 0
            private set

        /**
         * A ring's call notification has been built (DoorbellNotificationHandler, before it is
         * posted): the next ring's intents get a new request code, so they never stand in for
         * the intents of this ring's notification.
         */
        @JvmStatic
        fun onDoorbellRing() {
            requestCode++
        }
    }
}
