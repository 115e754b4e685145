package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.runtime.MutableState

/**
 * Shows [message] in the profile's positive banner: the text state is set first, then the banner
 * is made visible, so the banner never shows stale text.
 */
internal fun MutableState<String>.updateSearchText(bannerVisible: MutableState<Boolean>, message: String) {
    value = message
    bannerVisible.value = true
}
