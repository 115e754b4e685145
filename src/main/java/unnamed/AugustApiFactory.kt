/*
 * Exposes static, Java-callable helpers: one gets the API service from AugustUtils, the other
 * wraps a given service in a client wrapper.
 */
package unnamed

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.network.http.LunaApiService

object AugustApiFactory {

    @JvmStatic
    fun getAugustApi(): LunaApiService =
        AugustUtils.getAugustAPI()

    @JvmStatic
    fun createApiClientWrapper(augustAPI: LunaApiService): AugustAPIClientWrapper =
        AugustAPIClientWrapper(augustAPI)
}
