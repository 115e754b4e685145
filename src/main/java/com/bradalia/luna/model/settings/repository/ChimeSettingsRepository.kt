/*
 * Keeps a chime's settings in a key-to-Setting map, built from local chime and doorbell fields
 * plus the August API's chime info, and publishes them as an ordered list through settingsData.
 * loadSettings must run first because it fills the map and settingsJson, which pushSettingChange
 * later edits and sends back. Every change either republishes the map sorted by
 * ChimeSettingsOrganizer or, on failure, rolls local state back, reports through
 * failedToUpdateSetting and republishes. Results are observed on the given scheduler.
 */
package com.bradalia.luna.model.settings.repository

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.R
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.settings.organizer.ChimeSettingsOrganizer
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.FactoryResetSetting
import com.bradalia.luna.model.settings.setting.ImmutableStringSetting
import com.bradalia.luna.model.settings.setting.MultiChoiceSetting
import com.bradalia.luna.model.settings.setting.MutableStringSetting
import com.bradalia.luna.network.http.AugustAPIClient
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.JsonElement
import unnamed.JsonObject
import unnamed.Setting
import unnamed.SettingsRepository

class ChimeSettingsRepository(val chime: Chime, val doorbell: Doorbell, private val scheduler : Scheduler = AndroidSchedulers.mainThread()) : SettingsRepository {
    private var listener: SettingsRepository.SettingsCallback? = null

    override fun setListener(listener: SettingsRepository.SettingsCallback?) {
        this.listener = listener
    }

    private lateinit var settingsDisposable: Disposable
    /**
     * Holds the last server JSON of chime settings; pushSettingChange edits it in place and sends
     * it whole, so it must already hold the full object from loadSettings.
     */
    private var settingsJson = JsonObject()

    /**
     * Each publish copies these values into a fresh list before organizing, so the headers the
     * organizer adds never enter this map.
     */
    val settings: HashMap<String, Setting> = HashMap()
    val settingsData: MutableLiveData<List<Setting>> = MutableLiveData()
    val failedToUpdateSetting: MutableLiveData<Setting> = MutableLiveData()
    val settingsLayout = ChimeSettingsOrganizer()

    /**
     * Server tune values 0 to 4 map to label resources, shared as the options of both tune
     * settings.
     */
    private val tuneMap = hashMapOf(
            0 to R.string.august_chime_tune_ringtone,
            1 to R.string.august_chime_tune_two_tone,
            2 to R.string.august_chime_tune_two_tone_with_door,
            3 to R.string.august_chime_tune_three_tone,
            4 to R.string.august_chime_tune_three_tone_with_door
    )

    /**
     * Volume levels 1 to 3 map to labels; the server value is used directly as the option key.
     */
    private val volumeMap = hashMapOf(
            1 to R.string.august_chime_volume_low,
            2 to R.string.august_chime_volume_medium,
            3 to R.string.august_chime_volume_high
    )

    override fun prepare(context: Context, data: Intent) {}

    /**
     * Local-only entries are added first, server-backed ones only when getChimeInfo responds, and
     * nothing is published before then.
     */
    override fun loadSettings() {
        val chimeName = MutableStringSetting("chimeName", false, true, chime.name)
        settings[chimeName.key] = chimeName

        val chimeDoorbell = ImmutableStringSetting("chimeDoorbell", false, true, doorbell.name)
        settings[chimeDoorbell.key] = chimeDoorbell

        val chimeSerial = ImmutableStringSetting("chimeSerial", false, true, chime.serial)
        settings[chimeSerial.key] = chimeSerial

        val factoryReset = FactoryResetSetting("factoryReset", true, Any())
        settings[factoryReset.key] = factoryReset

        settingsDisposable = AugustAPIClient.getChimeInfo(chime)
                .observeOn(scheduler)
                .subscribe({ json ->
                    settingsJson = json

                    // Each top-level key becomes one Setting, replacing any entry with the same
                    // key.
                    json.keySet().forEach { key -> buildSetting(key, json.get(key)) }

                    // Update settings with a new list sorted to the layout when settings loaded
                    val orderedSettings = settings.values.toMutableList()
                    settingsLayout.organize(orderedSettings)
                    settingsData.value = orderedSettings

                    // Only the first response is used; disposing stops any further emissions.
                    settingsDisposable.dispose()

                }, { })
    }

    /**
     * Chooses the Setting type by key and reads the value with the matching Gson accessor, so a
     * volume of 3 becomes a MultiChoiceSetting with value 3 and the volume options. Any other key
     * gets an ImmutableStringSetting placeholder with the text ERROR.
     */
    fun buildSetting(key: String, value: JsonElement) {
        settings[key] = when(key) {
            "volume" -> MultiChoiceSetting(key, false, true, value.asInt).apply { options = volumeMap }
            "doorbellTune", "motionTune" -> MultiChoiceSetting(key, false, true, value.asInt).apply { options = tuneMap }
            "doorbellLed", "motionLed" -> BooleanSetting(key, true, value.asBoolean)
            else -> ImmutableStringSetting(key, false, true, "ERROR")
        }
    }

    /**
     * Keys not listed below are ignored.
     */
    override fun pushSettingChange(setting: Setting) {
        when (setting.key) {
            "chimeName" -> {
                // The old name is kept so it can be restored if the update fails.
                val restoreValue = chime.name.toString()
                // updateChimeName receives the chime already carrying the new name.
                chime.name = setting.value as String
                AugustAPIClient.updateChimeName(chime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduler)
                        .subscribe(
                                {
                                    settings[setting.key] = setting
                                    // Update settings with a new list sorted to the layout when settings are changed
                                    val orderedSettings = settings.values.toMutableList()
                                    settingsLayout.organize(orderedSettings)
                                    settingsData.value = orderedSettings
                                },
                                {
                                    // Failure reports the setting, then puts the old name back in
                                    // both the map entry and the chime before republishing.
                                    failedToUpdateSetting(setting)
                                    // Restore the previous name locally
                                    settings[setting.key]!!.value = restoreValue
                                    chime.name = restoreValue
                                    // Update settings with a new list sorted to the layout when settings are changed
                                    val orderedSettings = settings.values.toMutableList()
                                    settingsLayout.organize(orderedSettings)
                                    settingsData.value = orderedSettings
                                }
                        )
            }
            "factoryReset" -> {
                // Success publishes an empty list, leaving no settings to show; failure only
                // reports the setting.
                AugustAPIClient.deleteChime(chime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduler)
                        .subscribe(
                                { settingsData.value = emptyList() },
                                { failedToUpdateSetting(setting) }
                        )
            }
            "volume",
            "doorbellTune",
            "motionTune",
            "motionLed",
            "doorbellLed" -> {
                // The deep copy is taken before settingsJson is edited in place, so a failed
                // request can restore the previous object.
                val restore = settingsJson.deepCopy()
                // Tunes and volume are stored as numbers and LED switches as booleans; a value of
                // another type throws ClassCastException here.
                when (setting.key) {
                    "volume",
                    "doorbellTune",
                    "motionTune" -> settingsJson.addProperty(setting.key, setting.value as Number)
                    "motionLed",
                    "doorbellLed" -> settingsJson.addProperty(setting.key, setting.value as Boolean)
                }

                // The whole settings object is sent, not only the changed key.
                AugustAPIClient.updateChimeSettings(chime, settingsJson)
                        .subscribeOn(Schedulers.io())
                        .observeOn(scheduler)
                        .subscribe(
                                {
                                    // Update settings with a new list sorted to the layout when settings are changed
                                    val orderedSettings = settings.values.toMutableList()
                                    settingsLayout.organize(orderedSettings)
                                    settingsData.value = orderedSettings
                                },
                                {
                                    failedToUpdateSetting(setting)
                                    // Rolling back replaces settingsJson, and rebuilding from the
                                    // restored value swaps the map entry for one holding the
                                    // previous value.
                                    settingsJson = restore

                                    buildSetting(setting.key, restore.get(setting.key))
                                    // Update settings with a new list sorted to the layout when settings are changed
                                    val orderedSettings = settings.values.toMutableList()
                                    settingsLayout.organize(orderedSettings)
                                    settingsData.value = orderedSettings
                                }
                        )
            }
        }
    }

    override fun destroy() {}

    /**
     * Posts the setting to failedToUpdateSetting so observers can react to a rejected change.
     */
    fun failedToUpdateSetting(setting: Setting) {
        failedToUpdateSetting.value = setting
    }
}
