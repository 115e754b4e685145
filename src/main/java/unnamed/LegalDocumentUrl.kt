/*
 * Maps each of six legal documents to its web address string: a privacy policy, terms of service
 * and end-user agreement for each of two brand prefixes.
 */
package unnamed

/**
 * Callers read the address through url.
 */
enum class LegalDocumentUrl(val url: String) {
    AUGUST_PRIVACY_POLICY("https://lockbrand.example/pages/privacy-policy"),
    AUGUST_TERMS_OF_SERVICE("https://lockbrand.example/pages/terms-of-service"),
    AUGUST_END_USER_AGREEMENT("https://lockbrand.example/pages/end-user-agreement"),
    YALE_PRIVACY_POLICY("https://homebrand.example/pages/privacy-center"),
    YALE_TERMS_OF_SERVICE("https://homebrand.example/pages/terms-of-service"),
    YALE_END_USER_AGREEMENT("https://homebrand.example/pages/end-user-agreement")
}
