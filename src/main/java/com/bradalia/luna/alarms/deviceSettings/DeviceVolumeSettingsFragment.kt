/*
 * Shows a Compose screen for changing one volume setting of an alarm device, chosen by the
 * volumeType navigation argument. The fragment picks a header, body text and request key for that
 * type, then observes the shared view model's device and saving flows. On a volume change it
 * writes the chosen value's name into the view model's request under that key, then calls
 * setVolume. Back navigation pops the back stack.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceVolumeSettingScreen
import unnamed.PelneTroProgressSpinnerModal
import unnamed.VolumeOption

class DeviceVolumeSettingsFragment : BaseFragment() {
	/**
	 * activityViewModels scopes this view model to the host activity, so the screen shares device
	 * state and the pending request with the activity's other fragments.
	 */
	private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels(
		factoryProducer = {
			AlarmDeviceSettingsViewModelFactory()
		},
	)
	val navArgs: DeviceVolumeSettingsFragmentArgs by navArgs()

	private fun navigateBack() {
		findNavController().popBackStack()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		return ComposeView(requireContext()).apply {
			setContent {
				// Header, body and settings key for the selected volume type
				val volumeLabels = when (navArgs.volumeType) {
					VolumeOption.HUB_VOLUME_OPTION_CHIME ->
						Triple(
							stringResource(R.string.chimeOptionHeader),
							stringResource(R.string.chimeOptionBody),
							"chimeVolume",
						)
					VolumeOption.HUB_VOLUME_OPTION_SIREN ->
						Triple(
							stringResource(R.string.sirenOptionHeader),
							stringResource(R.string.sirenOptionBody),
							"sirenVolume",
						)
					VolumeOption.HUB_VOLUME_OPTION_TROUBLE ->
						Triple(
							stringResource(R.string.troubleOptionHeader),
							stringResource(R.string.troubleOptionBody),
							"troubleVolume",
						)
					// This option uses the plain "volume" key and the base alert chime header
					// instead of a hub-specific key and header.
					VolumeOption.SIREN_VOLUME ->
						Triple(
							stringResource(R.string.base_alert_chime_volume),
							stringResource(R.string.sirenInformationBody),
							"volume",
						)
				}

				// Read on each composition and passed as containerColor, so the screen's container
				// matches the current status bar colour.
				val statusBarColor = requireActivity().window.statusBarColor

				val state = viewModel.getAlarmDeviceFlow().collectAsState()
				val isLoading = viewModel.getEnabledFlow().collectAsState()

				// The spinner is drawn in addition to the screen, not instead of it, while the
				// enabled flow holds true.
				if (isLoading.value) {
					PelneTroProgressSpinnerModal(stringResource(R.string.common_saving))
				}

				// The third value of the label triple is the request key, so each volume type
				// writes to its own property.
				DeviceVolumeSettingScreen(
					screenTitle = volumeLabels.first,
					volumeSettingContent = volumeLabels.second,
					device = state.value,
					onVolumeChange = { newDeviceVolume ->
						viewModel.request.addProperty(volumeLabels.third, newDeviceVolume.name)
						viewModel.setVolume(newDeviceVolume, navArgs.volumeType)
					},
					volumeOption = navArgs.volumeType,
					onBackClick = ::navigateBack,
					viewModel = viewModel,
					containerColor = statusBarColor,
				)
			}
		}
	}
}
