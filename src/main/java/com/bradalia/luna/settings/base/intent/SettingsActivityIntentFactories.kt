package com.bradalia.luna.settings.base.intent

import android.content.Context
import android.content.Intent
import com.bradalia.luna.settings.base.view.SettingsActivity
import com.bradalia.luna.settings.base.viewmodel.BaseSettingsViewModel
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import org.json.JSONObject
import unnamed.SettingsRepository

/**
 * Settings-screen intents for a view model class (the bridge settings screens call
 * forViewModel(X::class.java).createIntentWithData(context, title, json)).
 *
 * The intent carries what SettingsActivity and BaseSettingsViewModel.prepare read: the title and
 * view model class name (SettingsActivity.createIntent), the repository class name under
 * "SettingsViewModel_repositoryClass", and the JSON launch data under GenericSettingsViewModel's
 * data key (the bridge settings screen names BridgeSettingsRepository). Without a repository class
 * the extra is left out, and prepare then logs and skips the repository and loadData.
 */
object SettingsActivityIntentFactories {

    @JvmStatic
    @JvmOverloads
    fun forViewModel(
        viewModelClass: Class<out BaseSettingsViewModel>,
        repositoryClass: Class<out SettingsRepository>? = null
    ): BaseSettingsViewModel.SettingsIntentFactory = ViewModelIntentFactory(viewModelClass, repositoryClass)

    private class ViewModelIntentFactory(
        private val viewModelClass: Class<out BaseSettingsViewModel>,
        private val repositoryClass: Class<out SettingsRepository>?
    ) : BaseSettingsViewModel.SettingsIntentFactory() {

        override fun createIntent(context: Context, title: String): Intent {
            val intent = SettingsActivity.createIntent(context, title, viewModelClass.canonicalName!!)
                .putExtra("SettingsActivityIntentCreator_createdBy", viewModelClass.simpleName)
            repositoryClass?.let { intent.putExtra("SettingsViewModel_repositoryClass", it.name) }
            return intent
        }

        override fun createIntentWithData(context: Context, title: String, data: JSONObject): Intent {
            val intent = createIntent(context, title)
            GenericSettingsViewModel.newDataIntent(intent, data)
            return intent
        }

        override fun getRepositoryClass(): Class<out SettingsRepository> =
            repositoryClass ?: throw IllegalStateException("No settings repository class for ${viewModelClass.name}")

        override fun getViewModelClass(): Class<out BaseSettingsViewModel> = viewModelClass
    }
}
