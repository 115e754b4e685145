/*
 * Shows a screen where a break-in sensor's stored sensitivity level (0 to 9) is edited with a
 * slider that holds a fraction from 0 to 1. The stored level becomes the starting slider value
 * once. Each recomposition turns the current slider value back into a level and a description
 * resource through the two private mapping functions. If the level now differs from the stored
 * one, both the top bar arrow and the system back key call saveAndNavigateBack with the new level
 * and the original sensor. Otherwise the arrow calls onNavigateBack and back falls through to
 * default handling.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import com.bradalia.luna.alarms.model.BreakInSensor
import java.util.Locale

@Composable
fun BreakInSensorSensitivityScreen(
    breakInSensor: BreakInSensor,
    onNavigateBack: () -> Unit,
    saveAndNavigateBack: (sensitivityLevel: Int, aBreakInSensor: BreakInSensor) -> Unit
) {

    // Held with remember and no keys, so the slider value survives recomposition and is not reset
    // if a different breakInSensor is passed later.
    val sensitivity: MutableState<Float> = remember {
        mutableStateOf(
        when (breakInSensor.sensitivity) {
            0 -> 0f
            9 -> 1f
            else -> breakInSensor.sensitivity.toFloat() / 10
        })
    }

    // Both values are recomputed from the slider value on every recomposition, so they always
    // match the current thumb position.
    val sensitivityLevel: Int = sensitivityToLevel(sensitivity.value)
    val sensitivityDescriptionResId = levelToStringRes(sensitivity.value)

    // Joins three text fragments with two words bolded, lowercased and padded with spaces so they
    // read inside the sentence.
    val sensitivityDescription = buildAnnotatedString {
        append(stringResource(R.string.if_there_no_man_in_guest_room))
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(" " + stringResource(R.string.vigorous).lowercase(Locale.ROOT) + " ")
        }
        append(stringResource(R.string.of_motion_is_detected_while_armed))
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(" " + stringResource(R.string.light).lowercase(Locale.ROOT) + " ")
        }
        append(stringResource(R.string.movement_will_trigger_an_alarm))
    }

    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            Scaffold(topBar = {
                AppTopBar(
                    title = stringResource(id = R.string.change_sensitivity),
                    navIconRes = AppIcon.ARROW_LEFT.resId,
                    onNavClick = {
                        if (breakInSensor.sensitivity != sensitivityLevel) {
                            saveAndNavigateBack(sensitivityLevel, breakInSensor)
                        } else {
                            onNavigateBack()
                        }
                    }
                )
            },
                content = { paddingValues ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(paddingValues)
                            .padding(
                                horizontal = AppTheme.spacing.horizontal
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        verticalSpacer16()
                        PelneTroParagraphMediumText(text = sensitivityDescription)
                        verticalSpacer48()
                        pelneTroSlider(
                            label = stringResource(R.string.sensitivity),
                            endLabel = if (sensitivityLevel != 0) "$sensitivityLevel ${stringResource(id = sensitivityDescriptionResId)}" else stringResource(
                                sensitivityDescriptionResId
                            ),
                            value = sensitivity.value,
                            onValueChange = { sensitivity.value = it }
                        )
                    }
                }
            )
        }
    }
    // Intercept the back button.
    BackHandler(enabled = breakInSensor.sensitivity != sensitivityLevel) {
        saveAndNavigateBack(sensitivityLevel, breakInSensor)
    }

}

/**
 * Wraps Text so that an AnnotatedString with its bold spans renders in the theme's paragraphMedium
 * style and paragraph colour.
 */
@Composable
private fun PelneTroParagraphMediumText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    color: Color = AppTheme.colors.paragraphText,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = AppTheme.typography.paragraphMedium
    )
}

// Maps the slider value (0..1) to a sensitivity level from 0 to 9.
private fun sensitivityToLevel(sensorSensitivity: Float): Int {
    // Bands are 0.1 wide and centred on each level over ten: 0.4 gives 4 and 0.87 gives 9. Only
    // exactly 0 gives level 0, so any positive value below 0.15 is level 1.
    val value = sensorSensitivity.toDouble()
    return when {
        sensorSensitivity == 0f -> 0
        sensorSensitivity > 0f && value < 0.15 -> 1
        value >= 0.15 && value < 0.25 -> 2
        value >= 0.25 && value < 0.35 -> 3
        value >= 0.35 && value < 0.45 -> 4
        value >= 0.45 && value < 0.55 -> 5
        value >= 0.55 && value < 0.65 -> 6
        value >= 0.65 && value < 0.75 -> 7
        value >= 0.75 && value < 0.85 -> 8
        else -> 9
    }
}

@StringRes
private fun levelToStringRes(sensorSensitivity: Float): Int {
    // Uses the same band edges as sensitivityToLevel: levels 1 to 3 are light, 4 to 6 moderate and
    // 7 to 9 vigorous, while exactly 0 is off. For example, 0.4 gives moderate.
    val value = sensorSensitivity.toDouble()
    return when {
        sensorSensitivity == 0f -> R.string.off
        sensorSensitivity > 0f && value < 0.35 -> R.string.light
        value >= 0.35 && value < 0.65 -> R.string.moderate
        else -> R.string.vigorous
    }
}
