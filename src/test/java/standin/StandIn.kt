package standin

import standin.server.ApiServer
import standin.server.Store
import java.nio.file.Path

/**
 * The web API stand-in (stubs/server) for tests: started once a JVM, from the data file named by the
 * system property `standin.data` (default stubs/server/data.json), before Luna starts (StandInLuna).
 */
object StandIn {
    /** The API root stored in the app's settings: the name the hosts file maps to the stand-in's address. */
    const val API_ROOT = "https://api-local.vendor.example/"

    /** The Wi-Fi devices' address on their own access point, stored in the app's settings (stand-in devices listen there). */
    const val DEVICE_ROOT = "http://device-local.vendor.example/"

    @Volatile private var running: ApiServer? = null

    @JvmStatic
    @Synchronized
    fun start(): ApiServer = running ?: ApiServer(Store.load(Path.of(System.getProperty("standin.data", "stubs/server/data.json"))))
        .start().also { running = it }

    @JvmStatic
    fun server(): ApiServer = checkNotNull(running) { "the stand-in is not started (Luna is started by StandInLuna)" }

    /** The stand-in's memory: what the app sent (received), codes sent, users, devices. */
    @JvmStatic
    fun store(): Store = server().store()
}
