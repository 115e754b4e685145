/*
 * Shows the settings of one chime, found by the id in the launching intent, in a RecyclerView fed
 * by ChimeSettingsViewModel. onCreate injects the repositories and closes the screen when no chime
 * matches. Otherwise it calls setupScreen, which either shows a no-network layout or binds the
 * view model's live data to the adapter and loads the settings. Edits made in the list go back to
 * the view model, and each setting that failedSettingUpdate emits is reported in a toast. An empty
 * settings list starts a house sync and then closes the activity.
 */
package com.bradalia.luna.ui.settings.doorbell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.model.settings.setting.FactoryResetSetting
import com.bradalia.luna.model.settings.setting.MultiChoiceSetting
import com.bradalia.luna.settings.base.view.SettingsAdapter
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.viewmodel.ChimeSettingsViewModel
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import unnamed.ChimeRepository
import unnamed.AppUtils
import unnamed.AppComponent
import unnamed.DoorbellRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import unnamed.Setting
import unnamed.SettingItemListener
import unnamed.SettingViewFactory

class ChimeSettingsActivity : BaseActivity(), SettingItemListener {
    private val log: Logger4 = LoggerProvider.getLogger(ChimeSettingsActivity::class.java)

    @Inject
    lateinit var chimeRepository: ChimeRepository

    @Inject
    lateinit var doorbellRepository: DoorbellRepository

    /**
     * Stays null only until onCreate looks it up; if the lookup finds nothing, the activity
     * finishes before setupScreen can dereference it.
     */
    private var chime: Chime? = null
    /**
     * Remains null when the repository has no doorbell for the chime; an empty settings list then
     * closes the screen without syncing.
     */
    private var doorbell: Doorbell? = null
    /**
     * Holds the running house sync so it can be disposed in onDestroy and before a new sync
     * starts; at most one is kept.
     */
    private var syncDisposable: Disposable? = null

    override fun onDestroy() {
        syncDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        ButterKnife.bind(this)
        val toolbar = findViewById<View>(R.id.header_toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.shell_accessory_settings_title)
        toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        layout = requireViewById(R.id.no_network_layout)
        // Injection must come before the lookup below, because reading the lateinit
        // chimeRepository earlier throws UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
        // The key must match the one createIntent writes.
        chime = chimeRepository.findChime(intent.getStringExtra("chime::id"))
        if (chime == null) {
            // The return skips setupScreen and the progressBar assignment, which both assume a
            // chime exists.
            finish()
            return
        }
        progressBar = requireViewById(R.id.progress_bar)
        setupScreen()
        // The retry button on the no-network layout simply reruns setupScreen.
        requireViewById<View>(R.id.wifi_action_button).setOnClickListener { view -> setupScreen() }
    }

    private lateinit var viewModel: ChimeSettingsViewModel

    /**
     * Built once with the activity and reused by every setupScreen call, so a retry keeps the same
     * adapter.
     */
    private val settingsAdapter =
        SettingsAdapter(this, SettingViewFactory(), this)

    private fun applySettings(settings: List<Setting>) {
        if (settings.isEmpty()) {
            // no settings: sync the house, then close the activity
            val currentDoorbell = doorbell
            if (currentDoorbell == null) {
                finish()
                return
            }
            progressBar.visibility = View.VISIBLE

            // Cancels any earlier sync so that two completions cannot both act on the activity.
            syncDisposable?.dispose()
            // The sync runs on the io scheduler and reports on the main thread. On success the
            // activity finishes; on error it opens KeychainActivity and stays open.
            syncDisposable = DatabaseSyncService
                .syncHouse(currentDoorbell.houseID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { finish() },
                    { startActivity(KeychainActivity.createIntent(this, true)) })
        } else {
            settingsAdapter.submitSettings(settings)
            // Redraws the whole list, because the submitted list can differ anywhere.
            settingsAdapter.notifyDataSetChanged()
        }
    }

    private fun showSettingToast(setting: Setting) {
        var msg = ""
        // The message is chosen by setting type. Any type not listed must be a
        // DeclaredLayoutResourceSetting, or the cast below throws ClassCastException.
        msg = when(setting) {
            is MultiChoiceSetting -> {
                getString(R.string.shell_door_settings_toast_message,
                    setting.title(this),
                    setting.valueTitle(this))
            }
            is BooleanSetting-> {
                getString(R.string.shell_door_settings_toast_message,
                    setting.title(this),
                    setting.boolValue(this))
            }
            is FactoryResetSetting -> {
                getString(R.string.shell_door_settings_factory_reset_complete)
            }
            else -> {
                setting as DeclaredLayoutResourceSetting
                getString(R.string.shell_door_settings_toast_message,
                    setting.title(this),
                    setting.value)
            }
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun setupScreen() {
        if (AppUtils.isNetworkConnected(this)) {
            // Network connectivity exists, hide error screen
            layout.visibility = View.GONE
            val r: RecyclerView = requireViewById(R.id.settings_recycler_view)
            r.layoutManager = LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
            )
            // load data
            if (doorbellRepository.getDoorbell(chime!!.doorbellId) != null) {
                doorbell = doorbellRepository.getDoorbell(chime!!.doorbellId)!!
            } else {
                log.warn("Chime is null or Doorbell's static method getFromDb is not accesable")
            }
            // ViewModelProviders.of(this) gives back the same instance for this activity, so a
            // retry reuses the existing view model.
            viewModel = ViewModelProviders.of(this).get(
                ChimeSettingsViewModel::class.java)
            viewModel.initRepository(chime, doorbell)
            r.adapter = settingsAdapter
            viewModel.settingsData.observe(this, { settings -> applySettings(settings) })
            viewModel.failedSettingUpdate.observe(this, { setting -> showSettingToast(setting) })
            // Loading starts after the observers are attached, so the result reaches
            // applySettings.
            viewModel.loadSettings()
        } else {
            // show the error screen and an error toast
            layout.visibility = View.VISIBLE
            Toast.makeText(
                this,
                resources.getString(R.string.shell_noContent),
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    // Error screen
    lateinit var layout: View

    lateinit var progressBar: View

    /**
     * Toggles and edits both go straight to updateSetting; itemPosition is not used.
     */
    override fun onItemChanged(setting: Setting, itemPosition: Int) {
        viewModel.updateSetting(setting)
    }
    override fun onItemEdited(
        setting:
        Setting, itemPosition: Int
    ) {
        viewModel.updateSetting(setting)
    }

    companion object {
        /**
         * Stores only the chime id, which onCreate uses to look the chime up again.
         */
        fun createIntent(
            context: Context,
            chime: Chime
        ): Intent {
            return Intent(context, ChimeSettingsActivity::class.java)
                .putExtra("chime::id", chime.id)
        }
    }
}
