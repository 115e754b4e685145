/*
 * Immutable outcome of a certificate check, holding a success flag, a status code, an optional
 * message and an optional cause. Callers get failures from the static factories, and the shared
 * SUCCESS instance serves the plain success case. log() reports failures only, writing them to the
 * debug log.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

public class CertificateResult {
    /**
     * Shared success instance with status code 3 and no message or cause, returned by
     * successResult() instead of building a new object each time.
     */
    public static final CertificateResult SUCCESS = new CertificateResult(true, 3, 1, null, null, -1L);
    public final Throwable cause;
    public final String message;
    public final boolean success;
    public final int statusCode;

    /**
     * subCode and extraValue are accepted but not stored, so two results differing only in those
     * values hold identical fields.
     */
    public CertificateResult(final boolean success, final int statusCode, final int subCode, final String message, final Throwable cause, final long extraValue) {
        this.success = success;
        this.statusCode = statusCode;
        this.message = message;
        this.cause = cause;
    }

    // Ignores its arguments and builds a plain failure result.
    public CertificateResult(final boolean success, final int statusCode, final int subCode, final String message, final Throwable cause, final long extraValue, final byte[] data) {
        this(false, 1, 5, null, null, -1L);
    }

    public static CertificateResult failure(@NonNull final String message) {
        return new CertificateResult(false, 1, 5, message, null, -1L);
    }

    /**
     * Same status code 1 as failure(), but the cause is kept so log() can print its stack trace.
     */
    public static CertificateResult failureWithCause(@NonNull final String message, @NonNull final Throwable cause) {
        return new CertificateResult(false, 1, 5, message, cause, -1L);
    }

    public static CertificateResult failureWithCode(final int statusCode, final int subCode, @NonNull final String message, final Throwable cause) {
        return new CertificateResult(false, statusCode, subCode, message, cause, -1L);
    }

    @Deprecated
    public static CertificateResult successResult() {
        return CertificateResult.SUCCESS;
    }

    /**
     * Marked for tests, and the otherwise value of 3 means it would be package-private outside
     * them.
     */
    @VisibleForTesting(otherwise = 3)
    public static CertificateResult successWithCode(final int statusCode, final long extraValue) {
        return new CertificateResult(true, statusCode, 1, null, null, extraValue);
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Nothing is written for successful results, or when the tag is not loggable at debug level
     * (3); the cause's stack trace is added only when one is set.
     */
    public final void log() {
        if (!this.success && Log.isLoggable("GoogleCertificatesRslt", 3)) {
            if (this.cause != null) {
                Log.d("GoogleCertificatesRslt", this.getMessage(), this.cause);
            }
            else {
                Log.d("GoogleCertificatesRslt", this.getMessage());
            }
        }
    }
}
