/*
 * Builds failed Singles for missing arguments, so providers can return an error stream instead of
 * throwing.
 */
package com.bradalia.luna.model.provider

import io.reactivex.Single
import unnamed.CallerInfo
import java.util.Locale

class ProviderUtil
{
    companion object
    {
        @JvmStatic
        fun <T> bridgeIdIsNullOrEmpty(): Single<T> = newNullPointerExceptionErrorSingle("The Bridge argument is null or empty")

        @JvmStatic
        fun <T> contextIsNullOrEmpty(): Single<T> = newNullPointerExceptionErrorSingle("The Context is null or empty")

        @JvmStatic
        fun <T> houseIdIsNullOrEmpty(): Single<T> = newNullPointerExceptionErrorSingle("The House Id argument is null or empty")

        @JvmStatic
        fun <T> lifecycleIsNullOrEmpty(): Single<T> = newNullPointerExceptionErrorSingle("The Lifecycle is null or empty")

        // Formats with Locale.US as the message followed by the CallerInfo.describe(2) text in
        // parentheses, so "The Context is null or empty" becomes "The Context is null or empty
        // (…)".
        @JvmStatic
        fun <T> newNullPointerExceptionErrorSingle(msg: String): Single<T> =
                Single.G(NullPointerException(String.format(Locale.US, "%s (%s)", msg, CallerInfo.describe(2))))
    }
}
