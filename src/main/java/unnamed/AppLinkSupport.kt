package unnamed

import android.content.Context
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.os.Build

/**
 * Whether links to this app's own domains open the app on this device (Android App Links), so a
 * partner's app can hand the user back through its main link (WorksWithPartnerViewModel; else the
 * fallback link). App Links exist from Android 6; from Android 12 the user can turn link handling
 * off and a domain counts only once verified or chosen by the user.
 */
object AppLinkSupport {
    @JvmStatic
    fun isSupported(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        val state = context.getSystemService(DomainVerificationManager::class.java)
            ?.getDomainVerificationUserState(context.packageName) ?: return false
        return state.isLinkHandlingAllowed && state.hostToStateMap.values.any {
            it == DomainVerificationUserState.DOMAIN_STATE_VERIFIED || it == DomainVerificationUserState.DOMAIN_STATE_SELECTED
        }
    }
}
