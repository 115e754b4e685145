/*
 * Shows the battery insights screen for one lock. createIntent packs the lock name, optional
 * battery info and key-free flag under string keys, and onCreate reads them back under the same
 * keys. The screen's primary and secondary actions open support articles through the injected URL
 * builder, and back closes the activity.
 */
package com.bradalia.luna.ui.settings.battery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.BatteryInfo
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BatteryInsightsScreen
import unnamed.BrandUrlBuilder
import unnamed.CompatUtils
import unnamed.SupportArticle
import unnamed.EdgeToEdgeSurface

/**
 * Compose implementation of the battery insights screen
 */
class BatteryInsightsActivity : BaseActivity() {

    /**
     * Filled by the inject call in onCreate; the click lambdas read it, so it has to be set before
     * the screen can be tapped.
     */
    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    companion object IntentFactory {
        fun createIntent(
            context: Context,
            lockName: String,
            batteryInfo: BatteryInfo?,
            isKeyFreeLock: Boolean
        ): Intent =
            Intent(context, BatteryInsightsActivity::class.java)
                .putExtra("lockName", lockName)
                .putExtra("batteryInfo", batteryInfo)
                .putExtra("isKeyFree", isKeyFreeLock)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.get().inject(this)

        // A missing name extra becomes an empty string when passed to the screen below.
        val lockName = intent.getStringExtra("lockName")
        // May be null when the caller passed no battery info; the screen receives it as-is.
        val batteryInfo = CompatUtils.getParcelableIntentExtra(intent, "batteryInfo", BatteryInfo::class.java)
        // Defaults to true, so the secondary emergency-access action is shown unless a caller
        // explicitly passes false.
        val isKeyFreeLock = intent.getBooleanExtra("isKeyFree", true)

        setComposeContent {
            EdgeToEdgeSurface {
                BatteryInsightsScreen(
                    lockName = lockName ?: "",
                    batteryInfo = batteryInfo,
                    showSecondaryAction = isKeyFreeLock,
                    onPrimaryClick = {
                        startActivity(brandedUrlCreator.createViewIntent(SupportArticle.BATTERY_REPLACEMENT_GUIDE))
                    },
                    onSecondaryClick = {
                        startActivity(brandedUrlCreator.createViewIntent(SupportArticle.BATTERY_9V_EMERGENCY_ACCESS))
                    },
                    onBackClick = { finish() }
                )
            }
        }
    }
}
