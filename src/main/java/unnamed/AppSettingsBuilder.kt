package unnamed

/**
 * Small utility class for building an [AppSettingsRequest] message
 */
class AppSettingsBuilder(private val builder: RequestBuilder2) {

    fun setMode(mode: Int) {
        builder.setMode(mode)
    }

    fun setOptions(value: ValueMessage3) {
        builder.setOptions(value)
    }

    /**
     * Cast throws ClassCastException unless the wrapped builder yields an AppSettingsRequest.
     */
    fun build(): AppSettingsRequest {
        return builder.build() as AppSettingsRequest
    }
}
