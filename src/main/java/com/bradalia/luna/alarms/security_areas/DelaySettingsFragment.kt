/*
 * Shows a Compose screen for editing one entry or exit delay of the selected security area, picked
 * by the navigation arguments' delay type and home/away mode. The delay getter reads the current
 * value from the activity-shared SecurityAreasViewModel. The composable keeps that value as its
 * starting point and tracks the user's choice separately. Leaving through either the screen's back
 * action or the system back button saves the new value only when it differs, by adding it to the
 * view model's request params and asking for an area update, and then pops the back stack.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import unnamed.AreaMode
import unnamed.DelayType
import unnamed.DelaySettingsScreen
import com.bradalia.luna.alarms.security_areas.VolumeSettingsFragmentArgs as DelaySettingsFragmentArgs

class DelaySettingsFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment shares the selected area and request params with
     * other screens that use the same factory, such as EditAreaNameFragment.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }

    private val navArgs: DelaySettingsFragmentArgs by navArgs()
    /**
     * Picks one of four fields: volume chooses exit or entry, and mode chooses part set for HOME
     * or full set for AWAY. For example, EXIT_DELAY with AWAY reads fullSetExitDelay. The value is
     * re-read from the view model on every access.
     */
    private val delay: Int get() {
        return if(navArgs.volume == DelayType.EXIT_DELAY) {
            when (navArgs.mode) {
                AreaMode.HOME -> viewModel.selectedSecurityArea.partSetExitDelay
                AreaMode.AWAY -> viewModel.selectedSecurityArea.fullSetExitDelay
            }
        }else {
            when (navArgs.mode) {
                AreaMode.HOME -> viewModel.selectedSecurityArea.partSetEntryDelay
                AreaMode.AWAY -> viewModel.selectedSecurityArea.fullSetEntryDelay
            }
        }
    }

    /**
     * An unchanged value sends no update request, but navigation back happens either way.
     */
    private fun saveDelayAndGoBack(oldDelay: Int, newDelay: Int) {
        if (oldDelay != newDelay) {
            saveDelay(newDelay)
        }
        findNavController().popBackStack()
    }

    /**
     * Uses the same volume and mode mapping as delay to choose the property key, for example
     * EXIT_DELAY with HOME writes partsetExitDelay. Each branch adds the key before calling
     * updateAlarmHubSecurityArea, so it is in requestParams when the update starts.
     */
    private fun saveDelay(newValue: Int) {
        if(navArgs.volume == DelayType.EXIT_DELAY) {
            when (navArgs.mode) {
                AreaMode.HOME -> {
                    viewModel.requestParams.addProperty("partsetExitDelay", newValue)
                    viewModel.updateAlarmHubSecurityArea()
                }
                AreaMode.AWAY -> {
                    viewModel.requestParams.addProperty("fullsetExitDelay", newValue)
                    viewModel.updateAlarmHubSecurityArea()
                }
            }
        }else{
            when (navArgs.mode) {
                AreaMode.HOME -> {
                    viewModel.requestParams.addProperty("partsetEntryDelay", newValue)
                    viewModel.updateAlarmHubSecurityArea()
                }
                AreaMode.AWAY -> {
                    viewModel.requestParams.addProperty("fullsetEntryDelay", newValue)
                    viewModel.updateAlarmHubSecurityArea()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // remember captures delay only on first composition, so settingDelay stays the
                // value seen on entry. buttonDelay starts equal to it and then follows
                // onDelayChange.
                val settingDelay by remember { mutableStateOf(delay) }
                var buttonDelay by remember { mutableStateOf(settingDelay) }
                    val title = if(navArgs.volume == DelayType.EXIT_DELAY){
                        stringResource(id = 2132019185)
                    }else{
                        stringResource(id = 2132019120)
                    }

                val subTitle = if(navArgs.volume == DelayType.EXIT_DELAY){
                    stringResource(id = 2132019186)
                }else{
                    stringResource(id = 2132019122)
                }

                val description = if(navArgs.volume == DelayType.EXIT_DELAY){
                    stringResource(id = 2132019187)
                }else{
                    stringResource(id = 2132019123)
                }
                DelaySettingsScreen(
                    title = title,
                    header = subTitle,
                    label = description,
                    initialDelay = settingDelay,
                    onDelayChange = { buttonDelay = it },
                    onBack = { saveDelayAndGoBack(settingDelay, buttonDelay) }
                )
                // Sends the system back press down the same save path as onBack, so both exits
                // save a changed delay.
                BackHandler { saveDelayAndGoBack(settingDelay, buttonDelay) }
            }
        }
    }
}
