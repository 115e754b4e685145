/*
 * Single singleton network failure for loading window devices, with no detail.
 */
package com.bradalia.luna.windowactuators.model.settings

sealed class GetWindowDevicesError : Throwable() {
    object NetworkError : GetWindowDevicesError()
}
