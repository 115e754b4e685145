package com.bradalia.luna.settings.base.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.bradalia.luna.settings.base.util.exception.SettingsPreparationException
import com.bradalia.luna.settings.base.util.exception.SettingsRestoreStateException
import com.bradalia.luna.settings.base.util.exception.SettingsSaveStateException
import com.bradalia.luna.settings.base.util.exception.SettingsUserInteractionException
import com.bradalia.luna.settings.base.view.SettingsActivity
import com.bradalia.luna.settings.base.viewmodel.SettingsViewModelContract.SettingsViewModelListener
import org.json.JSONObject
import unnamed.ScopedHost as AlertManager
import unnamed.LoggerProvider
import unnamed.MethodNames
import unnamed.Setting
import unnamed.SettingsRepository
import unnamed.SettingsRepository.SettingsCallback
import unnamed.StateIntentHandler
import java.util.HashMap
import java.util.Locale

/**
 * Receives every repository callback and forwards it to one optional listener. The repository
 * class is chosen at runtime from an intent extra read in prepare.
 */
abstract class BaseSettingsViewModel(application: Application) : AndroidViewModel(application),
    SettingsViewModelContract, StateIntentHandler<Intent, Bundle, Bundle>,
    SettingsCallback {
    /**
     * Assigned only in prepare. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mRepository: SettingsRepository
        private set
    private var listener: SettingsViewModelListener? = null
    /**
     * Initial capacity 1 and load factor 1 suit a single entry such as "alertManager". The map
     * grows if more resources are put.
     */
    protected val resource: MutableMap<String, Any> = HashMap(1, 1f)

    /**
     * Returns the repository created in [prepare]; throws if it has not been created yet.
     */
    fun requireRepository(): SettingsRepository {
        return mRepository
    }

    override fun setListener(l: SettingsViewModelListener?) {
        listener = l
    }


    /**
     * Forwards the completion of loading settings to the listener.
     */
    override fun onLoadSettingsCompleted() {
        // With no listener set, the callback is logged and dropped, not queued. Events that arrive
        // after onCleared detaches the listener are lost.
        if (listener != null) {
            // Forward Load Settings Completion.
            listener!!.onLoadSettingsCompleted()
        } else {
            logger.error("Setting Repository Listener is null (inside method{})", MethodNames.getCurrent())
        }
    }

    /**
     * Forwards the Load Settings Error to the listener.
     */
    override fun onLoadError(err: Throwable) {
        if (listener != null) {
            listener!!.onLoadError(err)
        } else {
            logger.error("Setting Repository Listener is null (inside method{})", MethodNames.getCurrent())
        }
    }


    /**
     * Forwards the Item update to the listener.
     */
    override fun onItemUpdated(setting: Setting) {
        if (listener != null) {
            listener!!.onItemUpdated(setting)
        } else {
            logger.error("Setting Repository Listener is null (inside method{})", MethodNames.getCurrent())
        }
    }

    /**
     * Forwards the Item update error to the listener.
     */
    override fun onUpdateError(setting: Setting, err: Throwable) {
        if (listener != null) {
            listener!!.onUpdateError(setting, err)
        } else {
            logger.warn("Setting Repository Listener is null")
        }
    }

    /**
     * Forwards the Item invalidation event to the listener.
     */
    override fun onItemInvalidated(setting: Setting) {
        if (listener != null) {
            listener!!.onItemInvalidated(setting)
        } else {
            logger.warn("Setting Repository Listener is null")
        }
    }

    /**
     * Forwards the Item failure event to the listener.
     */
    override fun onItemFailed(setting: Setting, err: Throwable) {
        if (listener != null) {
            listener!!.onItemFailed(setting, err)
        } else {
            logger.error("Setting Repository Listener is null (inside method{})", MethodNames.getCurrent())
        }
    }

    /**
     * Transfers the loaded repository items to the listener of this view model.
     */
    override fun onItemsLoaded(settings: List<Setting>) {
        if (listener != null) {
            listener!!.onItemsLoaded(settings)
        } else {
            logger.error("Setting Repository Listener is null (inside method{})", MethodNames.getCurrent())
        }
    }


    /**
     * Prepares the viewModel for a use.
     * Instantiates the repository whose class name is passed in [data],
     * registers this view model as its listener and prepares it.
     */
    override fun prepare(data: Intent) {
        // Any RuntimeException is wrapped in SettingsPreparationException. This includes the
        // IllegalStateExceptions below and failures from the repository's prepare or from
        // onPrepared.
        try {
            val className = data.getStringExtra("SettingsViewModel_repositoryClass")
            // Without the extra, neither the repository nor onPrepared runs. mRepository stays
            // unassigned.
            if (className == null) {
                logger.warn("Repository Class Name is null")
                return
            }

            // Initializing the repository instance
            mRepository = try {
                // The named class needs an accessible no-argument constructor and must implement
                // SettingsRepository, otherwise a catch below applies.
                Class.forName(className).newInstance() as SettingsRepository
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException(
                    String.format(
                        Locale.US,
                        "Could not find the repository class %s",
                        className
                    ), e
                )
            } catch (e: IllegalAccessException) {
                throw IllegalStateException(
                    String.format(
                        Locale.US,
                        "Could not access the 0-parameter repository constructor for class %s",
                        className
                    ), e
                )
            } catch (e: InstantiationException) {
                throw IllegalStateException(
                    String.format(
                        Locale.US,
                        "Failed to instantiate a repository of the %s class with 0-parameters",
                        className
                    ), e
                )
            } catch (e: ClassCastException) {
                throw IllegalStateException(
                    String.format(
                        Locale.US,
                        "Could not cast %s to %s",
                        className,
                        SettingsRepository::class.qualifiedName
                    ), e
                )
            }


            // Assigning the repository listener & preparing it for use
            requireRepository().setListener(this)
            // The listener is registered before prepare, so callbacks raised while the repository
            // prepares already reach this view model.
            requireRepository().prepare(getApplication<Application>(), data)
            // Calling the prepare callback
            onPrepared(data)
        } catch (e: RuntimeException) {
            throw SettingsPreparationException(buildErrorMessage("Failed to prepare the view model"), e)
        }
    }

    /**
     * Restores the view model's state.
     *
     * @param state
     * - a bundle which contains key-value pairs with the ViewModel's state.
     */
    @Throws(SettingsRestoreStateException::class)
    override fun restore(state: Bundle) {
        try {
            // Any Exception from the subclass hook, checked or not, surfaces as
            // SettingsRestoreStateException.
            restoreState(state)
        } catch (e: Exception) {
            throw SettingsRestoreStateException(
                buildErrorMessage(
                    "Failed to restore the settings view model state"
                ), e
            )
        }
    }

    /**
     * Saves the view model's state.
     *
     * @param bundle
     * - state to save.
     */
    @Throws(SettingsSaveStateException::class)
    override fun save(bundle: Bundle) {
        try {
            saveState(bundle)
        } catch (e: Exception) {
            throw SettingsSaveStateException(
                buildErrorMessage(
                    "Failed to save the settings view model state"
                ), e
            )
        }
    }


    /**
     * Implement this method to restore the state of this view model.
     */
    open fun restoreState(bundle: Bundle) {}

    /**
     * Implement this method to save the state of this view model.
     */
    open fun saveState(bundle: Bundle) {}


    /**
     * Processes the Setting user Interaction
     *
     * @param item
     * - that has been acted based on a user's interaction.
     * @param command
     * - the user interaction.
     */
    @Throws(SettingsUserInteractionException::class)
    override fun processUserInteraction(item: Setting, command: Int) {
        try {
            // Failures from the subclass handler surface only as SettingsUserInteractionException,
            // with the original kept as the cause.
            handleUserInteraction(item, command)
        } catch (e: Exception) {
            throw SettingsUserInteractionException(
                buildErrorMessage("Failed to process user interaction"), e
            )
        }
    }

    /**
     * Starts a loading task in the data layer.
     */
    override fun loadSettings() {
        requireRepository().loadSettings()
    }

    /**
     * Cleanup source
     */
    override fun onCleared() {
        // Subclasses release first, while the repository and resources are still available. The
        // repository, if created, is then destroyed and detached so it holds no reference back. The
        // resources are cleared last.
        super.onCleared()
        onReleaseResources()
        if (this::mRepository.isInitialized) {
            requireRepository().destroy()
            requireRepository().setListener(null)
        }
        listener = null
        resource.clear()
    }

    /**
     * When the cleanup happens called via [onCleared], this
     * method will be called. Use this method to release resources.
     */
    open fun onReleaseResources() {}
    open fun handleUserInteraction(item: Setting, command: Int) {}
    fun buildErrorMessage(message: String): String {
        // The runtime subclass name is appended, e.g. "Failed to process user interaction
        // (a.b.MyViewModel)". For a class with no qualified name it reads "(null)".
        return String.format("%s (%s)", message, this::class.qualifiedName)
    }

    fun forwardIntent(intent: Intent) {
        // Does nothing when no listener is set.
        listener?.onIntent(intent)
    }

    fun notifyExit() {
        if(listener != null) {
            listener!!.onExit()
        }
    }

    /**
     * Null when no "alertManager" resource has been put. A value of another type under that key
     * throws ClassCastException.
     */
    val alertManager: AlertManager?
        get() = resource["alertManager"] as AlertManager?

    override fun putResource(resourceName: String, ref: Any?) {
        // A null ref removes the entry, so the map never holds null values.
        if(ref == null) {
            resource.remove(resourceName)
        } else {
            resource[resourceName] = ref
        }
    }

    val resources: Resources
        get() = getApplication<Application>().resources

    /**
     * Subclasses name the view model and repository classes. createIntent packs them into the
     * extras the settings screen and prepare read.
     */
    abstract class SettingsIntentFactory {
        /**
         * Creates the settings activity intent for this factory's view model and repository classes.
         */
        open fun createIntent(context: Context, title: String) : Intent {
            // canonicalName is null for local or anonymous classes, and the !! throws for those.
            // The repository name goes under the same key prepare reads.
            return SettingsActivity.createIntent(context, title, getViewModelClass().canonicalName!!)
                .putExtra("SettingsViewModel_repositoryClass", getRepositoryClass().name)
                .putExtra("SettingsActivityIntentCreator_createdBy", this::class.simpleName)
        }

        abstract fun createIntentWithData(context: Context, title: String, data: JSONObject) : Intent
        abstract fun getRepositoryClass() : Class<out SettingsRepository>
        abstract fun getViewModelClass() : Class<out BaseSettingsViewModel>

        companion object
    }


    companion object {
        /**
         * The logger responsible for this class.
         */
        private val logger = LoggerProvider.getLogger(BaseSettingsViewModel::class.java)
    }

}
