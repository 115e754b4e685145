/*
 * Shows a confirmation screen listing sensors that are not ready, so the user can arm the alarm
 * anyway or back out. Each entry of sensorStates becomes one list row whose status line is chosen
 * from its raw state string. While the rows are composed, each device's id is collected into
 * bypassedIds. The force-arm button later reads that set and passes it to onConfirm, along with
 * the hub, the incoming bypassed list and armState, all unchanged. Cancel only calls onCancel.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub

/**
 * Expects sensorStates keyed by device, with a raw state code as each value; an empty map gives an
 * empty list, and onConfirm then receives an empty id list.
 */
@Composable
fun BypassSensorsScreen(
    hub: AlarmHub,
    onConfirm: (AlarmHub, List<String>, List<String>, ArmState) -> Unit,
    onCancel: () -> Unit,
    sensorStates: Map<AlarmDevice, String>,
    bypassed: List<String>,
    armState: ArmState
) {
    // Ids of every listed device, handed to onConfirm when arming anyway
    val bypassedIds = mutableSetOf<String>()
    MainTheme {
        androidx.compose.material.Surface(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            androidx.compose.material.Scaffold(
                modifier = Modifier,
                topBar = BypassSensorsSingletons.titleBar(),
                content = { paddings ->
                    ConstraintLayout(
                        modifier = Modifier
                            .padding(paddings)
                            .fillMaxSize(),
                    ) {
                        // The three references tie the prompt, the list and the button dock
                        // together, so the constraint blocks below can anchor each one to another
                        // or to the parent.
                        val (text, list, button) = createRefs()
                        PelneTroTextComposables.paragraphMediumText(
                            text = stringResource(R.string.alarm_choose_which_sensors_requestArmed),
                            modifier = Modifier
                                .padding(
                                    horizontal = AppTheme.spacing.horizontal,
                                    vertical = AppTheme.spacing.vertical
                                )
                                .constrainAs(text) {
                                    top.linkTo(parent.top)
                                },
                        )
                        Column(
                            modifier = Modifier
                                .constrainAs(list) {
                                    // The list is anchored only to the bottom of the prompt, so it
                                    // grows downward from just under the text.
                                    top.linkTo(text.bottom)
                                },
                            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Walks the map entries in the map's own iteration order; because
                            // bypassedIds is a linked set, the ids keep that order and a repeated
                            // id is stored once.
                            for (device in sensorStates) {
                                // Hub keys take a separate branch because their id comes from
                                // alarmId and their row title is the app name resource rather than
                                // a device name; the key is cast explicitly at each use.
                                if (device.key is AlarmHub) {
                                    // For example, a hub with alarmId "A1" plus one sensor with id
                                    // "S7" gives bypassedIds ["A1", "S7"] when the hub entry is
                                    // iterated first.
                                    bypassedIds.add((device.key as AlarmHub).alarmId)
                                    PelneTroLargeIconListItem(
                                        text = stringResource(R.string.app_name),
                                        secondaryText = if ((device.key as AlarmHub).location.isBlank())
                                            stringResource(R.string.noAssociationMessage)
                                        else (device.key as AlarmHub).location,
                                        tertiaryText = when (device.value) {
                                            "DEVICE_INPUT_IS_OPEN" -> stringResource(
                                                R.string.windowOpen
                                            )
                                            "ENDPOINT_IN_RFSUPERVISORY" -> stringResource(
                                                R.string.loading
                                            )
                                            "TAMPER_IS_OPEN" -> stringResource(
                                                R.string.rfSupervisoryTamperStatus
                                            )
                                            else -> stringResource(
                                                R.string.doorClosed
                                            )
                                        },
                                        iconResource = (device.key as AlarmHub).iconType,
                                    )
                                } else {
                                    // Ordinary devices contribute their id field, and a null name
                                    // is shown as an empty title.
                                    bypassedIds.add(device.key.id)
                                    PelneTroLargeIconListItem(
                                        text = device.key.name ?: "",
                                        secondaryText = if (device.key.location.isBlank())
                                            stringResource(R.string.noAssociationMessage)
                                        else device.key.location,
                                        tertiaryText = when (device.value) {
                                            "DEVICE_INPUT_IS_OPEN" -> {
                                                // Three known codes each map to their own string;
                                                // any other value, including an unrecognised code,
                                                // falls through to doorClosed. For example,
                                                // "TAMPER_IS_OPEN" shows rfSupervisoryTamperStatus
                                                // and "ANYTHING_ELSE" shows doorClosed.
                                                stringResource(
                                                    R.string.windowOpen
                                                )
                                            }

                                            "ENDPOINT_IN_RFSUPERVISORY" -> stringResource(
                                                R.string.loading
                                            )

                                            "TAMPER_IS_OPEN" -> stringResource(
                                                R.string.rfSupervisoryTamperStatus
                                            )

                                            else -> stringResource(
                                                R.string.doorClosed
                                            )
                                        },
                                        iconResource = device.key.iconType,
                                    )
                                }
                            }
                        }
                        // The top button copies bypassedIds to a list at click time, so onConfirm
                        // gets the ids gathered during the most recent composition of the list, in
                        // the fourth argument, and the caller's bypassed list is passed back
                        // untouched in the third.
                        PelneTroDoubleButtonDock(
                            topButton = {
                                primaryButton(
                                    text = stringResource(R.string.alarm_force_arm_now),
                                    onClick = {
                                        onConfirm(
                                            hub,
                                            bypassed,
                                            bypassedIds.toList(),
                                            armState
                                        )
                                    },
                                )
                            },
                            botButton = {
                                tertiaryButton(
                                    text = stringResource(R.string.common_cancel),
                                    onClick = onCancel,
                                )
                            },
                            modifier = Modifier
                                .constrainAs(button) {
                                    // Pinning the dock to the parent's bottom keeps both buttons
                                    // at the foot of the screen, whatever the length of the list.
                                    bottom.linkTo(parent.bottom)
                                }
                        )

                    }
                },
            )
        }
    }
}
