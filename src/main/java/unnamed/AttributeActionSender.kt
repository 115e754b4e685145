package unnamed

import com.google.android.gms.internal.home.zzbbk
import com.google.home.HomeException

interface AttributeActionSender {
    /**
     * Declared so Java callers see both exception types the send may raise.
     */
    @Throws(zzbbk::class, HomeException::class)
    suspend fun <T> sendAttributes(
        parser: AttributeParser<T>,
        attributes: T,
        useTimedInteraction: Boolean,
    )
}
