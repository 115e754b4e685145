package com.bradalia.luna.model.provider

import unnamed.CallerInfo
import unnamed.j6g
import java.util.Locale

class ProviderUtil
{
    companion object
    {
        @JvmStatic
        fun <T> bridgeIdIsNullOrEmpty(): j6g<T> = newNullPointerExceptionErrorSingle("The Bridge argument is null or empty")

        @JvmStatic
        fun <T> contextIsNullOrEmpty(): j6g<T> = newNullPointerExceptionErrorSingle("The Context is null or empty")

        @JvmStatic
        fun <T> houseIdIsNullOrEmpty(): j6g<T> = newNullPointerExceptionErrorSingle("The House Id argument is null or empty")

        @JvmStatic
        fun <T> lifecycleIsNullOrEmpty(): j6g<T> = newNullPointerExceptionErrorSingle("The Lifecycle is null or empty")

        // Locale.US keeps the format fixed on any device locale. The message reads "msg (caller
        // description)", e.g. "The Context is null or empty (...)".
        @JvmStatic
        fun <T> newNullPointerExceptionErrorSingle(msg: String): j6g<T> =
                j6g.G(NullPointerException(String.format(Locale.US, "%s (%s)", msg, CallerInfo.describe(2))))
    }
}
