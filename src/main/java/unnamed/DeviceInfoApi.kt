package unnamed

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Each call suspends, and both network calls send a RequestBody body.
 */
interface DeviceInfoApi {

    @qo7("/publickey")
    suspend fun getPublicKey(): retrofit2.Response<ib9>

    @qo7("/deviceinfo")
    suspend fun getDeviceInfo(): retrofit2.Response<ResponseBody>

    @r2d("/publickey/network")
    suspend fun putPublicKeyNetwork(@y62 body: RequestBody): retrofit2.Response<Unit>

    @p2d("/secure/network")
    suspend fun postSecureNetwork(@y62 body: RequestBody): retrofit2.Response<ResponseBody>
}
