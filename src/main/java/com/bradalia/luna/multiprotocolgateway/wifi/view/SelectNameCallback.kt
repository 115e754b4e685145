/*
 * Stores a selected id in the shared text state, replacing any earlier value.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState

internal class SelectNameCallback(
    private val text: MutableState<String>
) : (String) -> Unit { override fun invoke(id: String) { text.value = id } }
