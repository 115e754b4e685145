/*
 * Holds image metadata filled from JSON by the SerializedName keys. No field can be assigned from
 * outside the class, and only url can be read from outside. equals, hashCode and toString all
 * cover the same five fields.
 */
package com.tallevo.network.model

import unnamed.SerializedName

class RemoteImageProperties {
    @SerializedName("width")
    private var width: Int? = null

    @SerializedName("height")
    private var height: Int? = null

    @SerializedName("format")
    private var format: String? = null

    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("secure_url")
    private var secureUrl: String? = null

    /**
     * All five fields take part, private ones included, so two instances with the same url but
     * different secureUrl are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteImageProperties) return false

        if (width != other.width) return false
        if (height != other.height) return false
        if (format != other.format) return false
        if (url != other.url) return false
        return secureUrl == other.secureUrl
    }

    override fun hashCode(): Int {
        // A null field contributes 0. For example, width 100 with every other field null gives
        // 100·31⁴ = 92352100. Larger values wrap on Int overflow.
        var result = width ?: 0
        result = 31 * result + (height ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (secureUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RemoteImageProperties(width=$width, height=$height, format=$format, url=$url, secureUrl=$secureUrl)"
    }
}
