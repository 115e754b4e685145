package unnamed

import androidx.fragment.app.FragmentActivity
import org.joda.time.DateTime

/**
 * Offers the app's promotions ([AnalyticsKey]). A promo is offered once, and only when no promo was
 * requested within the remote interval (AppPreferences.setPromoRequestTime stores both times). The
 * app's one promo dialog is the bridge learn-more dialog (LockDialogs.showLearnMoreDialog, the
 * "ConnectPromoPopup" of the lock screen); no file gives other content per promo.
 */
class PromoHelper(private val remoteConfig: RemoteConfig, private val urlBuilder: BrandUrlBuilder) {

    fun isPromoAvailable(key: AnalyticsKey): Boolean {
        val preferences = AppPreferences.preferences
        val lastPromo = DateTime(preferences.getLong("promo.request", 0L))
        return preferences.getLong(key.key, 0L) == 0L &&
            lastPromo.plusDays(remoteConfig.reviewIntervalDays).isBeforeNow
    }

    /** Shows the promo and records it as requested; any button press is tracked. */
    fun showPromo(activity: FragmentActivity?, key: AnalyticsKey) {
        val context = activity ?: return
        val promo = Promo(key)
        AppPreferences.setPromoRequestTime(key)
        ScreenViewTracker.trackActionPromoShown(promo)
        LockDialogs { context }.showLearnMoreDialog(
            { action -> if (action != null) ScreenViewTracker.trackPromoPressed(promo, action) },
            { context.startActivity(urlBuilder.createViewIntent(SupportArticle.PRODUCT_BRIDGE)) },
        )
    }
}
