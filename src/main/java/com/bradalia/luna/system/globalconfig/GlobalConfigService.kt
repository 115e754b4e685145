/*
 * Keeps the global config available to other components in two ways. A bound interface's
 * getGlobalConfig returns the stored config or fetches a new one. An update command intent, built
 * by createUpdateIntent, runs on the IntentService worker thread. Both ways lead to updateConfig,
 * which holds a mutex while it asks the server, saves the result through GlobalConfigManager and
 * broadcasts it within the app's own package. onCreate must run first, because it creates the
 * manager that every path reads.
 */
package com.bradalia.luna.system.globalconfig

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.bradalia.luna.utils.logWarning
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiSuccess
import unnamed.AugustUtils
import unnamed.SimpleOperationResult as DataOutcome
import unnamed.GlobalConfigController
import unnamed.GlobalConfigManager
import kotlinx.coroutines.sync.Mutex
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.OperationOutcome
import unnamed.DefaultApiResponseMapper as OutcomeMapper
import kotlinx.coroutines.runBlocking

/**
 * This service will control getting and refreshing the global configuration from the server.
 *
 */
class GlobalConfigService : IntentService("GlobalConfigService") {

    companion object {

        private val logger : Logger4 =
            LoggerProvider.getLogger(GlobalConfigService::class.java.simpleName)

        @JvmStatic
        fun createUpdateIntent(context: Context, apiKey: String, accessToken: String?) : Intent =
            Intent(context, GlobalConfigService::class.java).apply {

                action = "com.bradalia.bennu.system.globalconfig.IGlobalConfig"

                putExtra("augGcCmdY!", "updateConfig")
                putExtra("apiKey", apiKey)

                // A null token is left out instead of stored, and hasValidExtras treats a missing
                // token as valid.
                if (accessToken != null) {
                    putExtra("accessToken", accessToken)
                }
            }
    }

    /**
     * Set in onCreate. Reading it before then throws.
     */
    private lateinit var mGlobalConfigManager : GlobalConfigManager

    /**
     * Binder threads and the intent worker thread can both reach updateConfig at the same time.
     * This lock makes their server fetches and saves run one after another.
     */
    private val mutex: Mutex =
        Mutex()

    private val mBinder =
        object : IGlobalConfig.Stub() {

            // runBlocking holds the calling binder thread until the config is loaded or fetched,
            // so a slow server call also blocks the remote caller.
            override fun getGlobalConfig(apiKey: String, accessToken: String?, forceUpdate: Boolean): GlobalConfig? =
                runBlocking {

                    val thread = Thread.currentThread()
                    logger.info("getGlobalConfig(uid=${Binder.getCallingUid()}:pid=${Binder.getCallingPid()}:tid=${thread.id}:name=${thread.name})")

                    val currentConfig = mGlobalConfigManager.loadConfig()
                    // Without forceUpdate, a stored config is returned as it is. The server is
                    // asked only when forced or when nothing is stored yet.
                    return@runBlocking if (!forceUpdate && currentConfig != null) {
                        mGlobalConfigManager.loadConfig()
                    } else {
                        updateConfig(apiKey, accessToken)
                    }
                }
        }

    private suspend fun updateConfig(apiKey: String, accessToken: String?) : GlobalConfig? {

        // Locked before the try so that finally only unlocks a mutex this call actually holds.
        mutex.lock()
        return try {

            val response = GlobalConfigController
                .create(apiKey, accessToken)
                .getGlobalConfig()

            val mapper = OutcomeMapper<GlobalConfig>()
            // A successful response is wrapped directly around its body. Empty and failed
            // responses go through the mapper to get their error fields.
            val outcome: OperationOutcome<GlobalConfig, *, *> =
                when (response) {
                    is ApiEmpty -> mapper(response)
                    is ApiSuccess -> DataOutcome(response.body)
                    is ApiFailure -> mapper(response)
                }

            // Only an outcome with data can produce a config. One that is also marked as an error
            // throws, with that error as the cause, instead of returning.
            if (outcome.hasData) {
                when (outcome.isError) {
                    true -> {
                        val errorCode = outcome.errorCode!!
                        val error = outcome.error
                        throw IllegalStateException("Error Code=$errorCode, errorMsg=${error?.message}", error)
                    }
                    false -> GlobalConfig(outcome.data!!)
                        .apply {
                            // saveConfig reports whether the stored config differed. That flag
                            // travels in the broadcast as hasChanged.
                            val changed =
                                mGlobalConfigManager.saveConfig(this)

                            if (changed) {
                                logger.info("Successfully Updated Global-Config")
                            } else {
                                logger.info("No changes found in the Global-Config")
                            }

                            val receivedIntent =
                                Intent("com.bradalia.bennu.action.GLOBAL_CONFIG_RECEIVED")
                                    .putExtra("hasChanged", changed)
                                    .putExtra("globalConfig", this)

                            // setPackage keeps the broadcast inside this app, and receivers must
                            // also hold the named permission.
                            sendBroadcast(receivedIntent.setPackage(packageName), "com.bradalia.bennu.permission.RECEIVE_GLOBAL_CONFIG_UPDATES")
                        }
                }
            }
            else {
                // An outcome without data is logged as a warning, and the caller gets null.
                logger.logWarning(outcome.errorCode, outcome.error)
                null
            }
        }
        finally { mutex.unlock() }
    }

    /**
     * Accepts an intent only if apiKey is a String and accessToken is either a String or absent,
     * which matches what createUpdateIntent writes.
     */
    private fun hasValidExtras(intent: Intent) : Boolean {

        val extras = intent.extras

        if (extras != null) {
            if (extras["apiKey"] is String) {

                val value = extras["accessToken"]
                if (value is String || value == null) {
                    return true
                }
            }
        }

        return false
    }

    override fun onBind(intent: Intent): IBinder =
        mBinder

    override fun onCreate() {
        super.onCreate()

        // Called only for its side effect during setup; its return value is ignored.
        AugustUtils.getAugustAPI()

        mGlobalConfigManager =
            GlobalConfigManager(this)

        logger.info("created")
    }

    override fun onDestroy() {
        super.onDestroy()

        logger.info("destroyed")
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time. An unknown action, a
     * missing command or an unknown command is logged and dropped.
     */
    override fun onHandleIntent(potentiallyNullableIntent: Intent?) {

        val intent = potentiallyNullableIntent

        if (intent == null || intent.action != "com.bradalia.bennu.system.globalconfig.IGlobalConfig") {

            logger.error("Will not handle this")
        }
        else {

            val command = intent.getStringExtra("augGcCmdY!")
            when (command) {

                null -> {
                    logger.error("Intent not recognized: $intent")
                }

                "updateConfig" -> {

                    if (!hasValidExtras(intent)) {

                        logger.warn("Cannot process the 'update global config' command. Data required is incorrect.")
                    }
                    else {

                        // hasValidExtras has already confirmed that extras exist, so this
                        // assertion holds here.
                        val extras = intent.extras!!
                        val apiKey = extras.getString("apiKey")
                        when (apiKey) {

                            null -> {
                                logger.error("The `apiKey` must be supplied.")
                            }

                            else -> {

                                val accessToken =
                                    extras.getString("accessToken")

                                // Blocks the worker thread until the update finishes. The returned
                                // config is dropped, so listeners learn the result only through
                                // the broadcast in updateConfig.
                                runBlocking {
                                    updateConfig(apiKey, accessToken)
                                }
                            }
                        }
                    }
                }

                else -> {
                    logger.warn("Unknown command '$command'")
                }
            }
        }
    }
}
