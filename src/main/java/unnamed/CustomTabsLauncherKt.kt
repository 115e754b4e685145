/*
 * Opens an OAuth redirect's URL in a default Custom Tab, handing the helper a fallback.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

fun OAuthStep.Redirect.openInCustomTab(context: Activity) {
    val intent = CustomTabsIntent.Builder().build()
    CustomTabsHelper.openCustomTab(context, intent, Uri.parse(url), CustomTabsFallback())
}
