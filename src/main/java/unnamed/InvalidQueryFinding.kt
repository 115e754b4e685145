/*
 * A diagnostic for a rejected custom camera event query, always reported with the
 * InvalidCustomCameraEventQuery code. It carries the query text, an optional reason, suggested
 * corrections and a language code.
 */
package unnamed

import androidx.annotation.NonNull

public class InvalidQueryFinding(
    @NonNull node: Node,
    @NonNull severity: Severity3,
    @NonNull public val query: String,
    public val invalidQueryReason: InvalidQueryReason?,
    @NonNull public val correctionSuggestions: List<String>,
    @NonNull public val languageCode: String
) : Diagnostic(
    node, severity, DiagnosticCode.InvalidCustomCameraEventQuery
) {
    /**
     * The reason may also be null, since the constructor parameter is nullable.
     */
    public enum class InvalidQueryReason {
        @NonNull
        INVALID_QUERY_REASON_UNSPECIFIED,

        @NonNull
        INVALID_QUERY_REASON_MALFORMED,

        @NonNull
        INVALID_QUERY_REASON_HAS_VIOLATIONS,

        @NonNull
        INVALID_QUERY_REASON_UNSUPPORTED,

        @NonNull
        INVALID_QUERY_REASON_HAS_CORRECTION_SUGGESTION,

        @NonNull
        INVALID_QUERY_REASON_LANGUAGE_NOT_SUPPORTED
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InvalidQueryFinding) {
            return false
        }
        // Two findings are equal only when the query, reason, suggestion list and language all
        // match and the base Diagnostic equality also holds.
        return query == other.query && ((invalidQueryReason == other.invalidQueryReason)
                && (correctionSuggestions == other.correctionSuggestions)
                && (languageCode == other.languageCode)
                && super.equals(other))
    }

    /**
     * Starts from the base hash and folds in the same fields that equals compares, using the
     * multiplier 31, so equal findings get equal hashes. A null reason adds 0.
     */
    public override fun hashCode(): Int {
        var hash = super.hashCode()
        hash = 31 * hash + query.hashCode()
        hash = 31 * hash + (invalidQueryReason?.hashCode() ?: 0)
        hash = 31 * hash + correctionSuggestions.hashCode()
        hash = 31 * hash + languageCode.hashCode()
        return hash
    }
}
