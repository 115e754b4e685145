/*
 * Supplies sample instruction strings to Compose previews, so a composable taking a String renders
 * once for each message.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class InfoMessagePreviewParameterProvider :
    PreviewParameterProvider<String> {

    override val values: Sequence<String>
        get() = messages

    private val messages = sequenceOf(
        "To test the device, walk in front of your motion sensor.",
        "Press any button on the keypad.",
        "Press the button for 2 seconds.",
        "Knock on the sensor a few times.",
    )
}
