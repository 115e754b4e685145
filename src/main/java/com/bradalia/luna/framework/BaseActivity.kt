/*
 * Tags result Intents with the class name of the activity that produced them and a Parcelable
 * status, and hosts Compose content that has a date formatter available. Callers check the source
 * with isResultFrom, then read the status with StatusExtractor.getStatus. Both read the same extra
 * keys that createActivityResult writes.
 */
package com.bradalia.luna.framework

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.intl.Locale
import unnamed.CompatUtils
import unnamed.DisplayDateFormatter
import unnamed.LocalFormatters

abstract class BaseActivity : BaseActivityJ() {

    object StatusExtractor {
        fun <T : Parcelable> Intent.getStatus(clazz: Class<T>): T =
            CompatUtils.getParcelableIntentExtraOrThrow(this, "activityResultStatus", clazz)
    }

    companion object {
        /**
         * Compares exact class names, so a result from a subclass of the given activity does not
         * match.
         */
        fun isResultFrom(intent: Intent, activity: Class<out BaseActivity>) =
            intent.getStringExtra("activityResultSource") == activityName(activity)

        private fun activityName(c: Class<out Activity>) = c.name
    }

    fun createActivityResult(status: Parcelable, builder: Intent.() -> Unit = {}): Intent {
        val res = Intent()
            .putExtra("activityResultSource", activityName(this::class.java))
            .putExtra("activityResultStatus", status)
        // Runs after both standard extras are set, so it can add more extras or overwrite those
        // two.
        builder(res)
        return res
    }

    fun setComposeContent(content: @Composable () -> Unit) = setContent {
        CompositionLocalProvider(
            LocalFormatters provides DisplayDateFormatter(Locale.current.platformLocale, this@BaseActivity)
        ) {
            content()
        }
    }
}
