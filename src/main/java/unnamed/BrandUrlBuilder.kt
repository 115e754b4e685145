/*
 * Builds Android Uris for brand support articles and legal documents. The base path is fixed once
 * at construction; article Uris append a key to it, view intents wrap them in ACTION_VIEW, and
 * legal Uris come from a fixed table keyed by EULA type.
 */
package unnamed

import android.content.Intent
import android.net.Uri

class BrandUrlBuilder(
    apiRoot: String,
    brand: String,
    aLocale: AppLocale,
) {
    val baseUri: Uri
    init {
        // The locale is read once, so a later locale change needs a new builder; country US and
        // language en end the path with brand/US/en.
        val locale = aLocale.currentLocale()
        baseUri = Uri.parse(apiRoot).buildUpon()
            .appendPath("brands")
            .appendPath("urls")
            .appendPath(brand)
            .appendPath(locale.country)
            .appendPath(locale.language)
            .build()
    }

    fun createViewIntent(key: SupportArticle) = Intent(Intent.ACTION_VIEW, buildKeyUri(key))

    /**
     * buildUpon leaves baseUri unchanged, so repeated calls never accumulate keys.
     */
    fun buildKeyUri(key: SupportArticle): Uri = baseUri.buildUpon().appendPath(key.key).build()

    // An unmatched combination yields the exception object itself, which is parsed via toString().
    fun getEulaUri(eulaEvent: EulaType) : Uri {
        return Uri.parse(
            when ("summit$eulaEvent") {
                "harbor${EulaType.PRIVACY_POLICY}" -> LegalDocumentUrl.AUGUST_PRIVACY_POLICY.url
                "harbor${EulaType.TERMS_OF_SERVICE}" -> LegalDocumentUrl.AUGUST_TERMS_OF_SERVICE.url
                "harbor${EulaType.END_USER_AGREEMENT}" -> LegalDocumentUrl.AUGUST_END_USER_AGREEMENT.url
                "summit${EulaType.PRIVACY_POLICY}" -> LegalDocumentUrl.YALE_PRIVACY_POLICY.url
                "summit${EulaType.TERMS_OF_SERVICE}" -> LegalDocumentUrl.YALE_TERMS_OF_SERVICE.url
                "summit${EulaType.END_USER_AGREEMENT}" -> LegalDocumentUrl.YALE_END_USER_AGREEMENT.url
                else -> IllegalArgumentException("Invalid App Version summit and Eula Event $eulaEvent")
            }.toString()
        )
    }

}
