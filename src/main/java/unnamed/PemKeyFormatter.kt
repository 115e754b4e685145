package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class PemKeyFormatter {
    /**
     * Remove PEM encoding from an RSA key
     * @param multiLineRsaKey a PEM-encoded RSA key
     * @return the PEM key without any line breaks or header/footer lines
     */
    fun removePemFormatting(multiLineRsaKey: String): String =
        LINE_REGEX.replace(multiLineRsaKey, "")

    companion object {
        // Removes newlines and dash-delimited lines, e.g. "-----BEGIN KEY-----\nABC\n-----END
        // KEY-----" becomes "ABC".
        private val LINE_REGEX = "\\n|-----.+-----".toRegex()
    }
}
