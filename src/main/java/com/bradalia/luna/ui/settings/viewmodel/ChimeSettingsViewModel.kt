/*
 * Exposes chime settings by delegating to a ChimeSettingsRepository built from a chime and its
 * doorbell. initRepository must succeed first: every other member touches the lateinit repository
 * and throws UninitializedPropertyAccessException before then.
 */
package com.bradalia.luna.ui.settings.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.settings.repository.ChimeSettingsRepository
import unnamed.Setting

@StabilityInferred(parameters = 0)
class ChimeSettingsViewModel : ViewModel() {

    private lateinit var chimeSettingsData: LiveData<List<Setting>>

    private lateinit var failedToUpdateSetting: LiveData<Setting>

    /**
     * Each read re-fetches the repository's LiveData, so after a later initRepository, earlier
     * observers still hold the old repository's data.
     */
    val settingsData: LiveData<List<Setting>>
        get() {
            chimeSettingsData = chimeSettingsRepository.settingsData
            return chimeSettingsData
        }

    val failedSettingUpdate: LiveData<Setting>
        get() {
            failedToUpdateSetting = chimeSettingsRepository.failedToUpdateSetting
            return failedToUpdateSetting
        }

    private lateinit var chimeSettingsRepository: ChimeSettingsRepository

    fun loadSettings() {
        chimeSettingsRepository.loadSettings()
    }

    fun initRepository(chime: Chime?, doorbell: Doorbell?) {
        // If either argument is null, the call returns quietly and keeps any earlier repository.
        if (chime == null || doorbell == null) return
        this.chimeSettingsRepository = ChimeSettingsRepository(chime, doorbell)
    }

    fun updateSetting(setting: Setting) {
        chimeSettingsRepository.pushSettingChange(setting)
    }
}
