package com.bradalia.luna.model.livedata

/**
 * Data that a screen observes while it loads: its status, the data (when there is some) and a
 * message for the user or the log.
 */
class Resource<T>(
    @JvmField val status: Status,
    @JvmField val data: T?,
    @JvmField val message: String?
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(message: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, message)

        @JvmStatic
        fun <T> loading(message: String?, data: T?): Resource<T> = Resource(Status.LOADING, data, message)

        @JvmStatic
        fun <T> denied(message: String?, data: T?): Resource<T> = Resource(Status.DENIED, data, message)
    }
}
