/*
 * Renders a camera's motion-detection settings section from an EagleSettings snapshot and sends
 * switch changes back to CameraSettingsViewModel. CameraMotionDetection is the public entry point:
 * it maps each (checked, DetectionType) pair from Content to one view-model setter and calls
 * onDismissBanner first. Content builds the column from the nullable flags in
 * settings.motionDetection, where a null flag hides its row. Sub-options appear only while the
 * motion switch is on. The pet, package and vehicle switches also need detailedDetectionEnabled.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings

/**
 * Every toggle, whatever its type, runs onDismissBanner before the view-model setter, so the
 * banner is dismissed even when the setter changes nothing. The navigation callbacks are passed
 * through unchanged to Content.
 */
@Composable
fun CameraMotionDetection(
    modifier: Modifier = Modifier,
    currentSettings: EagleSettings,
    viewModel: CameraSettingsViewModel,
    onDismissBanner: () -> Unit,
    onMotionDetectionSensitivityClicked: () -> Unit,
    detailedDetectionEnabled: Boolean,
    onDetectionZoneClicked: () -> Unit,
    onPrivacyZoneClicked: () -> Unit,
) {
    // The when is exhaustive over the six DetectionType cases, so each kind of switch reaches
    // exactly one setter. A new enum entry would need its own branch here.
    Content(
        settings = currentSettings,
        detailedDetectionEnabled = detailedDetectionEnabled,
        modifier = modifier
            .fillMaxWidth(),
        onDetectionToggled = { isChecked, detectionType ->
            onDismissBanner()
            when (detectionType) {
                DetectionType.MOTION_DETECTION -> viewModel.setMotionDetection(isChecked)
                DetectionType.HUMAN_DETECTION -> viewModel.setHumanDetection(isChecked)
                DetectionType.PET_DETECTION -> viewModel.setPetDetection(isChecked)
                DetectionType.PACKAGE_DETECTION -> viewModel.setPackageDetection(isChecked)
                DetectionType.VEHICLE_DETECTION -> viewModel.setVehicleDetection(isChecked)
                DetectionType.OTHER_DETECTION -> viewModel.setOtherDetection(isChecked)
            }
        },
        onMotionDetectionSensitivityClicked = onMotionDetectionSensitivityClicked,
        onDetectionZoneClicked = onDetectionZoneClicked,
        onPrivacyZoneClicked = onPrivacyZoneClicked,
    )
}

/**
 * Each switch shows the current flag and calls onDetectionToggled with the new value. Rows are not
 * updated locally; they only change when a new settings snapshot is passed in.
 */
@Composable
private fun Content(
    settings: EagleSettings,
    modifier: Modifier = Modifier,
    detailedDetectionEnabled: Boolean,
    onDetectionToggled: (Boolean, DetectionType) -> Unit,
    onMotionDetectionSensitivityClicked: () -> Unit,
    onDetectionZoneClicked: () -> Unit,
    onPrivacyZoneClicked: () -> Unit,
) {
    // When motionDetection.enabled is null, the let block below yields null and the `?: return`
    // skips the rest of the column, so the privacy zone row is not drawn either. When enabled is
    // false, let returns Unit, so the sub-options stay hidden but the privacy zone row still
    // appears. For example, enabled = false shows the header, an unchecked switch and the privacy
    // zone row.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header is drawn before the null check on motionDetection.enabled, so it is the only
        // thing shown when that flag is null.
        sectionHeader(title = stringResource(R.string.nux_motion_detection))

        // Motion detection
        settings.motionDetection.enabled?.let {
            // The same enabled flag is read by two separate let blocks: this one draws the master
            // switch, and the next one gates the sub-options and the early return.
            pelneTroSwitchItem(
                title = stringResource(R.string.pelnetro_motion_detection_title),
                description = stringResource(R.string.camera_settings_motion_detection_descition),
                checked = it,
                onCheckedChange = {
                    onMotionDetectionToggled(
                        onDetectionToggled,
                        it
                    )
                }
            )
        }

        // Without a motion detection state nothing else is shown
        settings.motionDetection.enabled?.let { motionDetectionAgg ->
            AnimatedVisibility(visible = motionDetectionAgg) {
                // The sub-option column fills the width without repeating the outer modifier.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // human detection
                    settings.motionDetection.human?.let {
                        // Human and other detection rows ignore detailedDetectionEnabled and
                        // depend only on their own flag being non-null.
                        pelneTroSwitchItem(
                            title = stringResource(R.string.pelnetro_human_detection_title),
                            description = stringResource(R.string.pelnetro_human_detection_description),
                            checked = it,
                            onCheckedChange = { humanDetection ->
                                onDetectionToggled(
                                    humanDetection,
                                    DetectionType.HUMAN_DETECTION
                                )
                            }
                        )
                    }

                    // other detection
                    settings.motionDetection.other?.let {
                        // For example, with other = false the switch is drawn unchecked, and with
                        // other = null no row is drawn.
                        pelneTroSwitchItem(
                            title = stringResource(R.string.pelnetro_other_detection_title),
                            description = stringResource(R.string.pelnetro_other_detection_description),
                            checked = it,
                            onCheckedChange = { otherDetection ->
                                onDetectionToggled(
                                    otherDetection,
                                    DetectionType.OTHER_DETECTION
                                )
                            }
                        )
                    }

                    // These detection switches are only available with detailed detection
                    if (detailedDetectionEnabled) {
                        // A null pet flag hides this row even when detailed detection is enabled.
                        // There is no fallback row in that case.
                        settings.motionDetection.pet?.let {
                            pelneTroSwitchItem(
                                title = stringResource(R.string.pelnetro_pet_detection_title),
                                description = stringResource(R.string.pelnetro_pet_detection_description),
                                checked = it,
                                onCheckedChange = { petDetection ->
                                    onDetectionToggled(
                                        petDetection,
                                        DetectionType.PET_DETECTION
                                    )
                                }
                            )
                        }

                        // The field is named aPackage here, but it is reported upward as
                        // PACKAGE_DETECTION.
                        settings.motionDetection.aPackage?.let {
                            pelneTroSwitchItem(
                                title = stringResource(R.string.pelnetro_package_detection_title),
                                description = stringResource(R.string.pelnetro_package_detection_description),
                                checked = it,
                                onCheckedChange = { packageDetection ->
                                    onDetectionToggled(
                                        packageDetection,
                                        DetectionType.PACKAGE_DETECTION
                                    )
                                }
                            )
                        }

                        // Vehicle follows the same pattern as pet and package: the row is drawn
                        // only when the flag is non-null and detailed detection is on.
                        settings.motionDetection.vehicle?.let {
                            pelneTroSwitchItem(
                                title = stringResource(R.string.pelnetro_vehicle_detection_title),
                                description = stringResource(R.string.pelnetro_vehicle_detection_description),
                                checked = it,
                                onCheckedChange = { vehicleDetection ->
                                    onDetectionToggled(
                                        vehicleDetection,
                                        DetectionType.VEHICLE_DETECTION
                                    )
                                }
                            )
                        }
                    } else {
                        // Without detailed detection these three rows replace the pet, package and
                        // vehicle switches and are always drawn, whatever those flags hold. No
                        // onClick is passed to them.
                        pelneTroListItemWithIcon(
                            title = stringResource(R.string.pelnetro_pet_detection_title_unavailable),
                            subtitle = stringResource(R.string.pelnetro_pet_detection_description_unavailable),
                        )
                        // The package placeholder row follows the same rule: it does not depend on
                        // settings.motionDetection.aPackage.
                        pelneTroListItemWithIcon(
                            title = stringResource(R.string.pelnetro_package_detection_title_unavailable),
                            subtitle = stringResource(R.string.pelnetro_package_detection_description_unavailable),
                        )
                        // The vehicle placeholder row follows the same rule: it does not depend on
                        // settings.motionDetection.vehicle.
                        pelneTroListItemWithIcon(
                            title = stringResource(R.string.pelnetro_vehicle_detection_title_unavailable),
                            subtitle = stringResource(R.string.pelnetro_vehicle_detection_description_unavailable),
                        )
                    }

                    // motion detection sensitivity
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.nux_external_settings_motion_sensofity),
                        subtitle = stringResource(R.string.pelnetro_motion_detection_sensitivity_description),
                        onClick = onMotionDetectionSensitivityClicked,
                    )

                    // detection zone
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.bandit_motion_detection_zone),
                        subtitle = stringResource(R.string.bandit_motion_detection_zone_description),
                        onClick = onDetectionZoneClicked,
                    )
                }
            }
        } ?: return

        // Privacy zone
        pelneTroListItemWithIcon(
            title = stringResource(R.string.eufy_camera_settings_privacy_zone),
            subtitle = stringResource(R.string.pelnetro_privacy_zone_rationale),
            onClick = onPrivacyZoneClicked,
        )
    }
}

/**
 * Adapts the master switch's single Boolean to the two-argument callback, always tagging it
 * MOTION_DETECTION. Content's own later early return does not affect it, because the lambda runs
 * only on user input.
 */
private fun onMotionDetectionToggled(
    onDetectionToggled: (Boolean, DetectionType) -> Unit,
    isChecked: Boolean
) = onDetectionToggled(isChecked, DetectionType.MOTION_DETECTION)
