package unnamed

/** Which legal document to open. */
enum class EulaType {
    TERMS_OF_SERVICE,
    END_USER_AGREEMENT,
    PRIVACY_POLICY,
}
