package com.bradalia.luna.settings.base.viewmodel

import android.app.Application
import android.content.Intent
import org.json.JSONException
import java.util.Locale
import org.json.JSONObject
import unnamed.LoggerProvider

/**
 * This view model accepts json data and passes it to [loadData]
 */
abstract class GenericSettingsViewModel(application: Application) :
    BaseSettingsViewModel(application) {
    /**
     * The json data this class accepts as input
     */
    private var data: JSONObject? = null

    /**
     * A missing data extra only logs, so loadData never runs and data stays null.
     */
    override fun onPrepared(args: Intent) {
        try {
            // Attempt to extract the json data
            val jsonData = args.getStringExtra(dataKey)
            if (jsonData == null) {
                logger.warn("Json cannot be null")
                return
            }
            // A JSONException from parsing or from loadData becomes an IllegalStateException,
            // which prepare then wraps in SettingsPreparationException.
            data = JSONObject(jsonData)
            loadData(data!!)
        } catch (e: JSONException) {
            // Failed to extract the data
            throw IllegalStateException(
                String.format(
                    Locale.US,
                    "Failed to parse json data %s",
                    args.getStringExtra(dataKey)
                )
            )
        }
    }

    @Throws(JSONException::class)
    abstract fun loadData(json: JSONObject)


    companion object {
        private val logger = LoggerProvider.getLogger(GenericSettingsViewModel::class.java)

        private val dataKey = "GenericSettingsViewModel_data"

        // Exposes the same key onPrepared reads, for code that writes the data extra.
        val sharedKey get() = dataKey

        /**
         * Puts the json data into [args], if there is any.
         */
        @JvmStatic
        fun newDataIntent(args: Intent, json: JSONObject?) {
            // A null json leaves args unchanged, so onPrepared will skip loadData.
            if (json != null) {
                args.putExtra(sharedKey, json.toString())
            }
        }

    }

}
