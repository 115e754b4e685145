package com.tallevo

import android.content.Context
import androidx.startup.Initializer
import unnamed.PelneTroAccessConfig

class TalleVoInitializer : Initializer<PelneTroAccessConfig> {
    /**
     * Run by androidx.startup. This initialises PelneTroAccessConfig, then returns that same
     * object, so dependents receive it ready.
     */
    override fun create(context: Context): PelneTroAccessConfig {
        PelneTroAccessConfig.initialize(context)

        return PelneTroAccessConfig
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // No dependencies for this initializer
        return mutableListOf()
    }
}
