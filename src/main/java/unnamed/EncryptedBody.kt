package unnamed

/** The bridge's POST body (DeviceInfoApi.postSecureNetwork): an OkHttp request body. */
typealias EncryptedBody = okhttp3.RequestBody
