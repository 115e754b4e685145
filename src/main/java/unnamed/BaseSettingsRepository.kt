package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.annotation.WorkerThread
import java.util.Locale

/**
 * All data-store work runs on a private HandlerThread, and listener callbacks run on the
 * callbackHandler looper. Subclasses override the on* hooks and report back through the post*
 * methods.
 */
abstract class BaseSettingsRepository(callbackHandler: Handler?) : SettingsRepository {

    companion object {
        private fun performLoad(
            ds: BaseSettingsRepository,
        ) {
            // loading is set before onLoad so that postLoadComplete or postLoadError called from
            // within onLoad is delivered. A thrown exception is reported through the same loading
            // check, so it is delivered only if onLoad has not already reported an outcome.
            try {
                // Set this to true because we're trying to load settings
                ds.loading = true
                ds.onLoad()
            } catch (th: Exception) {
                // An exception occurred in onLoad...
                ds.postLoadError(th)
            }
        }

        private fun notifyLoadFailed(
            th: Exception,
            listener: SettingsRepository.SettingsCallback,
        ) {
            listener.onLoadFailed(th)
        }

        private fun handleLoadFailure(
            ds: BaseSettingsRepository,
            throwable: Throwable,
        ) {
            // The "loading" flag ensures we only notify on an initial load error
            if (ds.loading) {
                ds.loading = false
                ds.dispatchCallback { notifyError(throwable, it) }
            }
        }

        private fun notifyError(
            throwable: Throwable,
            listener: SettingsRepository.SettingsCallback,
        ) {
            listener.onLoadFailed(throwable)
        }

        private fun handleSettingFailure(
            ds: BaseSettingsRepository,
            key: String,
            fromRepository: Boolean,
            throwable: Throwable,
        ) {
            // An unknown key throws NullPointerException on the worker thread instead of notifying
            // the listener.
            val item = ds.settingsByKey[key]

            if (item != null) {
                ds.dispatchCallback { notifySettingFailure(fromRepository, item, throwable, it) }
            } else {
                ds.throwMissingSetting(key)
            }
        }

        private fun notifySettingFailure(
            fromRepository: Boolean,
            item: Setting,
            throwable: Throwable,
            listener: SettingsRepository.SettingsCallback,
        ) {
            if (fromRepository) {
                listener.onRepositorySettingError(item, throwable)
            } else {
                listener.onSettingUpdateError(item, throwable)
            }
        }

        private fun handleSettingUpdate(
            ds: BaseSettingsRepository,
            key: String,
            fromRepository: Boolean,
        ) {
            // The key must already be in settingsByKey, or !! throws on the worker thread.
            val setting = ds.settingsByKey[key]!!
            ds.dispatchCallback { notifySettingChanged(fromRepository, setting, it) }
        }

        private fun notifySettingChanged(
            fromRepository: Boolean,
            setting: Setting,
            listener: SettingsRepository.SettingsCallback,
        ) {
            if (fromRepository) {
                listener.onRepositorySettingChanged(setting)
            } else {
                listener.onSettingUpdated(setting)
            }
        }

        private fun handleLoadComplete(ds: BaseSettingsRepository,
        ) {
            // The "loading" flag ensures we only notify on an explicitly requested load
            if (ds.loading) {
                ds.loading = false
                ds.dispatchCallback { notifyLoadComplete(it) }
            }
        }

        private fun notifyLoadComplete(
            listener: SettingsRepository.SettingsCallback,
        ) {
            listener.onLoadCompleted()
        }

        private fun runPrepare(
            ds: BaseSettingsRepository,
            intent: Intent,
        ) {
            try {
                ds.onPrepare(intent)
            } catch (ex: Exception) {
                ds.logger.a("Failed in onCreate()", ex)
            }
        }

        private fun runPushSettingChange(
            ds: BaseSettingsRepository,
            setting: Setting,
        ) {
            try {
                ds.onUpdate(setting)
            } catch (e: Exception) {
                // Something went wrong pushing the setting update
                ds.postSettingError(setting.key, e, false)
            }
        }

        private fun runUpdateProperties(
            ds: BaseSettingsRepository,
            key: String,
            properties: Setting.SettingProperties,
            fromRepository: Boolean,
        ) {
            // The key must already be loaded through setSettings, or !! throws.
            val setting = ds.settingsByKey[key]!!
            ds.applyChange(setting, null, properties, fromRepository)
        }

        private fun runUpdateValue(
            ds: BaseSettingsRepository,
            key: String,
            value: Any,
            fromRepository: Boolean,
        ) {
            val setting = ds.settingsByKey[key]!!
            ds.applyChange(setting, value, null, fromRepository)
        }

        private fun notifySettingUpdated(
            fromRepository: Boolean,
            setting: Setting,
            listener: SettingsRepository.SettingsCallback,
        ) {
            if (fromRepository) {
                listener.onRepositorySettingChanged(setting)
            } else {
                listener.onSettingUpdated(setting)
            }
        }

        private fun runSettingsLoaded(
            ds: BaseSettingsRepository,
            list: List<Setting>,
        ) {
            try {
                // The organizer runs before the map is rebuilt, so any changes it makes to the
                // list are kept. The map is replaced wholesale, and for duplicate keys the last
                // entry wins.
                val organizer = ds.getSettingsOrganizer()
                organizer?.organize(list)

                ds.settingsByKey.clear()

                for (setting in list) {
                    ds.settingsByKey[setting.key] = setting
                }

                ds.dispatchCallback { notifySettingsLoaded(list, it) }
            } catch (th: Exception) {
                // This is delivered only while a requested load is pending, because
                // handleLoadFailure checks loading.
                ds.postLoadError(th)
            }
        }

        private fun notifySettingsLoaded(
            settings: List<Setting>,
            callback: SettingsRepository.SettingsCallback,
        ) {
            callback.onSettingsLoaded(settings)
        }

        private fun runDestroy(ds: BaseSettingsRepository) {
            try {
                ds.onDestroy()
            } catch (ex: Exception) {
                ds.logger.a("onDestroy call failed with exception", ex)
            }
        }

        private fun runCallback(
            ds: BaseSettingsRepository,
            callback: (SettingsRepository.SettingsCallback) -> Unit,
        ) {
            ds.dispatchCallback(callback)
        }

        private fun runRunnable(runnable: () -> Unit) {
            runnable()
        }
    }

    /**
     * Override to load the settings
     */
    @WorkerThread
    open fun onLoad() {
        postLoadError(RuntimeException("Not able to load"))
    }

    /**
     * Called from the worker when the data store needs to be initialized. This will only be called
     * on the worker thread
     *
     * @param data The intent that was provided to prepare()
     */
    @WorkerThread
    open fun onPrepare(data: Intent) {}

    /**
     * Called on the worker thread to push a setting change to the data store
     *
     * @param setting The setting that has been changed
     */
    @WorkerThread
    open fun onUpdate(setting: Setting) {
        postSettingError(setting.key,
            RuntimeException(
                "Not able to update"), false)
    }

    /**
     * Called on the worker thread when this data store is destroyed
     */
    @WorkerThread
    open fun onDestroy() {}

    /**
     * Applies [properties] to the setting with the given [key] and notifies the listener
     *
     * @param key The key of the updated setting
     * @param properties The new properties of the setting
     */
    fun updateProperties(
        key: String,
        properties: Setting.SettingProperties,
        fromRepository: Boolean,
    ) {
        runOnWorker { runUpdateProperties(this, key, properties, fromRepository) }
    }

    /**
     * Sets the value of the setting with the given [key] and notifies the listener
     *
     * @param key The key of the updated setting
     * @param newValue The new value of the setting
     */
    fun updateValue(
        key: String,
        newValue: Any,
        fromRepository: Boolean,
    ) {
        runOnWorker { runUpdateValue(this, key, newValue, fromRepository) }
    }

    private val logger: Logger4 = LoggerProvider.k(BaseSettingsRepository::class.java)

    @WorkerThread
    open fun getSettingsOrganizer(): SettingsOrganizer? = null

    val application: Context
        get() = mApplication
    val resources: Resources get() = mApplication.resources
    private lateinit var mApplication: Application
    /**
     * Handler() binds to the current thread's looper and needs one, hence the Looper.myLooper()
     * check.
     */
    private val callbackHandler: Handler = callbackHandler ?:
        // First, fall back to the thread looper
        if (Looper.myLooper() != null) {
            Handler()
        } else {
            // Finally, fall back to the main looper
            Handler(Looper.getMainLooper())
        }

    private var listener: SettingsRepository.SettingsCallback? = null

    /**
     * Each instance starts its own thread at construction, named "ht-" plus the class simple name,
     * e.g. "ht-AppSettings". Only destroy() stops it.
     */
    private val workerThread = HandlerThread(String.format(Locale.US,
        "ht-%s",
        this::class.simpleName))
        .also {
            it.start()
        }

    private var prepared = false
    private val workerHandler = Handler(workerThread.looper)
    private var loading = false
    /**
     * Read and written by tasks queued on the worker thread.
     */
    private val settingsByKey = SafeHashMap<String, Setting>()

    /**
     * Replaces the current settings, organizing them first if an organizer is provided,
     * and notifies the listener
     *
     * @param settings
     */
    fun setSettings(settings: List<Setting>) {
        runOnWorker { runSettingsLoaded(this, settings) }
    }

    override fun loadSettings() {
        checkInitialized()
        runOnWorker { performLoad(this) }
    }

    override fun pushSettingChange(setting: Setting) {
        checkInitialized()
        // This always posts, unlike runOnWorker, so the push is queued behind pending work even
        // when called from the worker.
        workerHandler.post { runPushSettingChange(this, setting) }
    }

    override fun destroy() {
        checkInitialized()
        // runDestroy is queued before quitSafely, so it still runs. Work posted after the quit is
        // dropped.
        runOnWorker { runDestroy(this) }
        workerThread.quitSafely()
    }

    fun applyChange(
        setting: Setting,
        value: Any?,
        properties: Setting.SettingProperties?,
        fromRepository: Boolean,
    ) {
        // A null value or null properties means that part is left unchanged, so a value can never
        // be cleared to null here.
        value?.let {
            setting.value = it
        }
        properties?.let {
            setting.properties.copyFrom(it)
        }
        dispatchCallback { notifySettingUpdated(fromRepository, setting, it) }
    }

    /**
     * A second call only logs. applicationContext must be an Application, or the cast throws
     * ClassCastException.
     */
    override fun prepare(context: Context, data: Intent) {
        if (prepared) {
            logger.C("This repository has already been prepared. This should be called in " + "the onCreate method of your activity")
        } else {
            prepared = true
            mApplication = context.applicationContext as Application
            runOnWorker { runPrepare(this, data) }
        }
    }

    override fun setListener(value: SettingsRepository.SettingsCallback?) {
        this.listener = value
    }

    /**
     * Checks to see if this was called before prepare()
     */
    fun checkInitialized() {
        // Throws IllegalStateException until prepare() has run.
        check(prepared) { "This instance had not been initialized.  Please call the init() method before " +
            "using this view model." }
    }

    /**
     * Runs the callback with the listener on the callback thread
     */
    fun dispatchCallback(callback: (SettingsRepository.SettingsCallback) -> Unit) {
        // Already on the callback looper, so run inline. The listener is read at run time, so a
        // listener set after a post still receives it. Listener exceptions are logged, not
        // rethrown.
        if (callbackHandler.looper == Looper.myLooper()) {
            try {
                val obj = listener
                if (obj != null) {
                    callback(obj)
                } else {
                    logger.D("Ignored callback due to a null callback reference")
                }
            } catch (e: Exception) {
                logger.a("Failed in callback", e)
            }
        } else {
            callbackHandler.post { runCallback(this, callback) }
        }
    }

    /**
     * Route messages to the worker queue
     */
    fun runOnWorker(runnable: () -> Unit) {
        // Runs inline when already on the worker, so nested steps keep their order instead of
        // queueing behind later messages.
        if (workerHandler.looper == Looper.myLooper()) {
            runnable()
        } else {
            workerHandler.post { runRunnable(runnable) }
        }
    }

    fun postSettingUpdated(key: String,
        fromRepository: Boolean) {
        runOnWorker { handleSettingUpdate(this, key, fromRepository) }
    }

    fun postSettingError(
        key: String,
        error: Throwable,
        fromRepository: Boolean,
    ) {
        runOnWorker { handleSettingFailure(this, key, fromRepository, error) }
    }

    fun postLoadError(error: Throwable) {
        runOnWorker { handleLoadFailure(this, error) }
    }

    fun postLoadComplete() {
        runOnWorker { handleLoadComplete(this) }
    }

    /**
     * This is also reached from the worker thread when an error names an unknown key.
     */
    fun throwMissingSetting(key: String) {
        throw NullPointerException(String.format(Locale.US,
            "Setting for key %s cannot be found",
            key))
    }

    /**
     * A null handler falls back to the caller's looper, then to the main looper.
     */
    constructor() : this(null)
}
