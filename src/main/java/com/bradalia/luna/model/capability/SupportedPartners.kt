package com.bradalia.luna.model.capability

/**
 * Partners a lock's capabilities may list in supportedPartners, by the id the API sends.
 */
enum class SupportedPartners(val id: String) {
    AMAZON_KEY("amazonKey")
}
