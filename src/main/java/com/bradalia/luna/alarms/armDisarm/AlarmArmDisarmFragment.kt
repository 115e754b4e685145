/*
 * Shows an alarm hub's arm/disarm screen as a Compose view and sends the user's actions from it to
 * other screens or to the activity-scoped view model. The hub is read from the fragment arguments
 * in onCreate. Each onResume restarts OTA listening and refetches data, and onPause clears the
 * subscriptions again. The composed UI collects the view model's flows and redraws when they emit.
 * armAlarm keeps the requested areas and state so that showBypassSensors can pass them on if the
 * hub refuses to arm. Hub events from the OTA flow are handled by status in
 * handlePubnubArmingEvent.
 */
package com.bradalia.luna.alarms.armDisarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.R
import com.bradalia.luna.alarms.AlarmDataStoreViewModel
import com.bradalia.luna.alarms.AlarmDataStoreViewModelFactory
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsActivity
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.ota.AlarmOtaUpdateActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.collectLatest
import unnamed.ArmState
import unnamed.ArmStateErrorResponse
import unnamed.DataStoreHolder
import unnamed.DeviceSerialRouter
import unnamed.GsonProvider
import unnamed.GuideType
import unnamed.JsonParser
import unnamed.MainTheme

class AlarmArmDisarmFragment : BaseFragment() {
    /**
     * Both view models are scoped to the host activity, so their state survives this fragment
     * being recreated and is shared with the activity's other fragments that request them the same
     * way.
     */
    private val alarmViewModel: AlarmArmDisarmViewModel by activityViewModels { AlarmArmDisarmViewModelFactory() }
    private val dataStoreViewModel: AlarmDataStoreViewModel by activityViewModels { AlarmDataStoreViewModelFactory() }

    /**
     * Set in onCreate from the ALARM_KEY argument; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var alarm: AlarmHub
    /**
     * Holds the last request sent by armAlarm, so the bypass-sensors screen gets the same areas
     * and state.
     */
    private var selectedAreas = listOf<String>()
    private var armState: ArmState = ArmState.ARM_STATE_UNSET

    companion object {
        /**
         * Create the fragment through this method: onCreate needs ALARM_KEY, and openInvitePerson
         * reads HOUSE_KEY.
         */
        fun newInstance(alarm: AlarmHub, houseId: String): AlarmArmDisarmFragment {
            return AlarmArmDisarmFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ALARM_KEY", alarm)
                    putString("HOUSE_KEY", houseId)
                }
            }
        }
    }

    fun startOtaUpdate(alarm: AlarmHub) {
        requireActivity().apply {
            startActivity(AlarmOtaUpdateActivity.createIntent(requireContext(), alarm))
            // The host activity is finished, so pressing back from the OTA screen does not return
            // to this one.
            finish()
        }
    }

    fun openMaintenanceMode() {
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            alarm.serial,
            GuideType.MAINTENANCE_MODE
        )
    }

    fun selectAlarm(alarmId: String) {
        // The only effect is turning off test mode for the given id.
        alarmViewModel.disableTestMode(alarmId)
    }

    fun armAlarm(
        alarm: AlarmHub,
        areas: List<String>,
        inhibitDevices: List<String>,
        armState: ArmState
    ) {
        // The request is recorded before it is sent, so a failure reported later still refers to
        // this request; the parameter shadows the field, which is why this.armState is used.
        selectedAreas = areas
        this.armState = armState
        alarmViewModel.updateArmState(
            alarmId = alarm.id,
            areas = areas,
            inhibitDevices = inhibitDevices,
            armState = armState
        )
    }

    fun openInvitePerson() {
        requireActivity().startActivity(
            Intent(
                this@AlarmArmDisarmFragment.requireContext(),
                InvitePersonToLockActivity::class.java
            )
                .apply {
                    // If HOUSE_KEY was not supplied, the extra is null.
                    putExtra("com.bradalia.house_extras_key", arguments?.getString("HOUSE_KEY"))
                }
        )
    }

    fun openDeviceSettingsWithArea(alarm: AlarmHub, area: SecurityArea?) {
        requireActivity().startActivity(
            AlarmDeviceSettingsActivity.createIntent(
                context = requireContext(),
                alarmHub = alarm,
                area = area
            )
        )
    }

    fun openDeviceSettingsForArm(alarm: AlarmHub) {
        requireActivity().startActivity(
            // The settings activity has no arm-flow extra; arming needs a security area, and its
            // create-area extra opens the area editor (InsideAreaMenu) to make one.
            AlarmDeviceSettingsActivity.createIntent(
                context = requireContext(),
                alarmHub = alarm,
                createArea = true
            )
        )
    }

    fun openDeviceSettings(alarm: AlarmHub) {
        requireActivity().startActivity(
            AlarmDeviceSettingsActivity.createIntent(
                context = requireContext(),
                alarmHub = alarm
            )
        )
    }

    fun openDeviceSetup() {
        val activity = requireActivity()
        activity.startActivity(NewDeviceSetupActivity.createIntent(requireContext()))
        // The host activity is finished after setup starts, as in startOtaUpdate.
        activity.finish()
    }

    @Composable
    fun ErrorSnackBar(
        snackBarHostState: SnackbarHostState,
        allAreas: List<SecurityArea>,
        areaToUpdate: List<String>,
        armState: ArmState
    ) {
        // Example: areaToUpdate ["a1"] with an area a1 named "Garage" gives "Garage" as written.
        // An unknown id gives the lowercased default-area text. An empty list, or ALL_AREAS first,
        // gives the lowercased all-zones text.
        val areaName = if (allAreas.isNotEmpty() && areaToUpdate.isNotEmpty() &&
            areaToUpdate.first() != "ALL_AREAS"
        ) {
            allAreas.firstOrNull { it.areaId == areaToUpdate.first() }?.name
                ?: stringResource(id = R.string.default_area).lowercase()
        } else {
            stringResource(id = R.string.maintenance_mode_settings_zones_all_fragment).lowercase()
        }
        // Only ARM_STATE_UNSET counts as a disarm; every other state is reported as an arm.
        val action = if (armState == ArmState.ARM_STATE_UNSET) {
            stringResource(id = R.string.bottom_bar_content_disarm).lowercase()
        } else {
            stringResource(id = R.string.manual_control_arm).lowercase()
        }
        val errorMessage = stringResource(R.string.alarm_error_message, action, areaName)
        // Keyed on Unit, the snackbar is shown once while this composable stays in the
        // composition; a changed message does not show it again.
        LaunchedEffect(Unit) {
            snackBarHostState.showSnackbar(errorMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an AlarmHub under ALARM_KEY the cast throws, so the fragment must come from
        // newInstance.
        alarm = arguments?.get("ALARM_KEY") as AlarmHub
        // Runs in onCreate, before onCreateView composes anything that reads the data store.
        DataStoreHolder.init(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val alarmState = alarmViewModel.getAlarmHubStateFlow().collectAsState()
                val areas = alarmViewModel.getAreasFlow().collectAsState()
                val deviceList = alarmViewModel.getDeviceListFlow().collectAsState()
                val response = alarmViewModel.getArmResultFlow().collectAsState()
                // Counted from the hub passed at creation, not from the refreshed areas flow.
                val selectedAreaCount = alarm.areas.size

                val isDamagedState = remember { mutableStateOf(false) }
                // Recomputed on every recomposition: true only for a Success whose status has test
                // mode enabled; loading or error gives false.
                isDamagedState.value = (alarmState.value as? OperationResult.Success)?.value?.status?.testModeEnabled == true
                // ArmDisarmSurface's eighth parameter (isLoading, a State<Boolean>) comes from the data
                // store: the stored "firmware update started" flag, the hub being busy updating.
                val showTestMode = dataStoreViewModel.firmwareUpdateStartedFlow.collectAsState(initial = false)

                // Both collectors start once per composition and are cancelled when the
                // ComposeView leaves the composition.
                LaunchedEffect(Unit) {
                    handlePubnubArmingEvent(alarmViewModel)
                }
                // The events handled above: the hub's PubNub events, while the page's view is started
                LaunchedEffect(Unit) {
                    collectAlarmHubEvents(this@AlarmArmDisarmFragment, alarmViewModel)
                }

                // A hub with areas in alarm opens the alarm-triggered screen, once until the alarm ends.
                LaunchedEffect(alarmState.value) {
                    val hub = (alarmState.value as? OperationResult.Success)?.value ?: return@LaunchedEffect
                    val inAlarm = alarmViewModel.getActiveAreaNames(hub)
                    alarmViewModel.setTriggered(inAlarm.isNotEmpty())
                    if (inAlarm.isEmpty()) {
                        alarmViewModel.setShown(false)
                    } else if (!alarmViewModel.getShown()) {
                        alarmViewModel.setShown(true)
                        NavigateToAlarmTriggeredRef(this@AlarmArmDisarmFragment)(hub, "")
                    }
                }

                // Remembered so that the surface and ErrorSnackBar share one host across
                // recompositions.
                val snackBarHostState = remember { SnackbarHostState() }

                MainTheme {
                    ArmDisarmSurface(
                        snackBarHostState,
                        response,
                        this@AlarmArmDisarmFragment,
                        selectedAreaCount,
                        alarmState,
                        isDamagedState,
                        deviceList,
                        showTestMode,
                        areas
                    ).Content()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with startOtaListening in onResume, which subscribes again.
        alarmViewModel.clearSubscriptions()
    }

    /**
     * Areas, hub details and the hub's devices are fetched again on every resume, not only on first
     * creation.
     */
    override fun onResume() {
        super.onResume()

        // Listening starts before the fetches, so events that arrive while they run are still
        // handled.
        alarmViewModel.startOtaListening(alarm)
        alarmViewModel.getListOfAlarmSecurityAreas(alarm)
        alarmViewModel.updateHubDetails(alarm)
        alarmViewModel.getAllAlarmDevices(alarm.id)
    }

    fun showBypassSensors(errorMessage: String, allDevices: List<AlarmDevice>) {
        val jsonString = errorMessage.substring(startIndex = errorMessage.indexOf("{") - 1)
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        val armStateResponse =
            GsonProvider.gson.fromJson(jsonObject, ArmStateErrorResponse::class.java)
        // Keyed by device: errors for the hub's own id are filed under the hub. Ids that match no
        // device in allDevices are dropped, and a repeated id keeps its last error.
        val triggeredSensors = hashMapOf<AlarmDevice, String>()
        armStateResponse.inhibitErrors.forEach {
            if (it.deviceId == alarm.id) {
                triggeredSensors[alarm] = it.error
            } else {
                val device = allDevices.firstOrNull { device -> device.id == it.deviceId }
                if (device != null)
                    triggeredSensors[device] = it.error
            }
        }
        // Added on top of this fragment rather than replacing it, with a back-stack entry, so back
        // returns to this screen.
        requireActivity().supportFragmentManager.beginTransaction().apply {
            add(
                R.id.fragmentContainerView,
                BypassSensorsFragment.newInstance(this@AlarmArmDisarmFragment.alarm, triggeredSensors, selectedAreas, armState)
            )
            setReorderingAllowed(true)
            addToBackStack("bypassSensorsFragment")
            commit()
        }
    }

    /**
     * collectLatest cancels the handling of an event if a newer one arrives before it finishes.
     */
    suspend fun handlePubnubArmingEvent(model: AlarmArmDisarmViewModel) = model.getOtaFlow().collectLatest {
        // While an alarm is triggered, every event refreshes the hub details and areas, whatever
        // its status.
        when (alarmViewModel.getTriggered()) {
            true -> {
                model.getAlarmHubDetails(alarm.id, true)
                model.getListOfAlarmSecurityAreas(alarmHub = alarm)
            }
            // A missing status is null and falls to the else branch, which does the same full
            // refresh.
            false -> when (it["status"]?.asString) {
                "FAILED_TO_ARM" -> {
                    alarmViewModel.setArmFailed()
                }
                "STATUS_MESSAGES" -> {
                    model.getAllAlarmDevices(alarmId = alarm.id)
                }
                "ARM_STATE_PART_ARM", "ARM_STATE_ARMED", "ARM_STATE_UNSET" -> {
                    // Arm-state events refresh only the area named by areaID, not the whole hub.
                    model.getSecurityAreaUpdate(
                        alarmId = alarm.id,
                        areaId = it["areaID"]?.asString ?: ""
                    )
                }
                else -> {
                    model.getAlarmHubDetails(alarm.id, true)
                    model.getListOfAlarmSecurityAreas(alarmHub = alarm)
                }
            }
        }
    }

    fun showAlarmTriggered(alarm: AlarmHub, areaNames: String?) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Same add-and-back-stack pattern as showBypassSensors, so back returns here;
            // areaNames may be null.
            add(R.id.fragmentContainerView, AlarmTriggeredFragment.newInstance(alarm, areaNames))
            setReorderingAllowed(true)
            addToBackStack("ALARM_TRIGGERED_FRAGMENT")
            commit()
        }
    }
}
