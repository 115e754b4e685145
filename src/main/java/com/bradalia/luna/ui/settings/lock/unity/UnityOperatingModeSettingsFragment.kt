package com.bradalia.luna.ui.settings.lock.unity

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextSwitcher

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels

import butterknife.BindArray
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.Unbinder

import com.bradalia.luna.R
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.HostLockOpModes
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.viewmodel.LockPolicyViewModel
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory
import com.bradalia.luna.viewmodel.UnitySettingsViewModel

import java.util.EnumSet

import unnamed.AugustUtils
import unnamed.BooleanHelper
import unnamed.BulletTextBuilder
import unnamed.DeviceParameter
import unnamed.Snackbar
import unnamed.UnitySettings

/**
 * Screen for choosing one of three lock operating modes, showing a bullet-list explanation of the
 * chosen mode and sending changes through two activity-scoped view models.
 */
class UnityOperatingModeSettingsFragment : BaseFragment() {

    companion object {
        private const val hiddenVisibility = View.GONE

        /**
         * Each array entry is parsed as HTML and followed by a newline, so a three-entry array
         * gives three bulleted lines in one CharSequence.
         */
        private fun joinHtmlLines(summary: Array<String>): CharSequence {
            return BulletTextBuilder().apply {
                for (line in summary) {
                    appendText(Html.fromHtml(line)).appendNewline()
                }
            }.build()
        }
    }

    @BindView(R.id.coordinator) lateinit var coordinator: CoordinatorLayout

    @BindArray(R.array.op_mode_explanation_normal)
    lateinit var normalArray: Array<String>

    @BindArray(R.array.op_mode_explanation_vacation)
    lateinit var vacationArray200Lock: Array<String>

    @BindArray(R.array.op_mode_explanation_vacation_no_master_code)
    lateinit var vacationArrayNoMasterCodeLock: Array<String>

    @BindArray(R.array.op_mode_explanation_vacation_400lock)
    lateinit var vacationArray400Lock: Array<String>

    @BindArray(R.array.op_mode_explanation_privacy)
    lateinit var privacyArray: Array<String>

    @BindView(R.id.unity_op_mode_setting_explanation_text)
    lateinit var unityOpModeExplanation: TextSwitcher

    @BindView(R.id.unity_op_mode_normal_button)
    lateinit var normalButton: RadioButton

    @BindView(R.id.unity_op_mode_vacation_button)
    lateinit var vacationButton: RadioButton

    @BindView(R.id.unity_op_mode_privacy_button)
    lateinit var privacyButton: RadioButton

    var operatingModeSettings = UnitySettings()
    lateinit var lockId: String
    var unbinder: Unbinder? = null
    // True while the UI is updated from loaded settings, so the check listener does not save them back
    var suppressListener = false
    lateinit var lockCapabilities: LockCapabilities

    val unitySettingsViewModel by activityViewModels<UnitySettingsViewModel>()
    /**
     * The factory reads lockId when the delegate is first used, so this view model must not be
     * touched before onCreate has set lockId.
     */
    val lockPolicyViewModel by activityViewModels<LockPolicyViewModel> {
        LockPolicyViewModelFactory(lockId)
    }

    /**
     * Setting isChecked runs onOpModeChecked at once while suppressListener is true, so the mode
     * and text are updated and setVacationAndPrivacyMode is still called, but no snackbar is shown
     * and nothing is saved back. Checking a button that is already checked fires no callback, so
     * the explanation text is also set here.
     */
    private fun applySettings(operatingModeSettings: UnitySettings) {
        this.operatingModeSettings = operatingModeSettings
        suppressListener = true
        val summaryHtml = when(operatingModeSettings.getOperatingMode()) {
            UnitySettings.OperatingMode.NORMAL -> {
                normalButton.isChecked = true
                normalArray
            }
            UnitySettings.OperatingMode.VACATION -> {
                vacationButton.isChecked = true
                selectVacationArray(lockCapabilities)
            }
            UnitySettings.OperatingMode.PRIVACY -> {
                privacyButton.isChecked = true
                privacyArray
            }
            else -> return
        }
        unityOpModeExplanation.setText(joinHtmlLines(summaryHtml))
        suppressListener = false
    }

    /**
     * Hides each mode button whose mode is not in the capabilities' operatingModes set. A
     * Capabilities value that is not a LockCapabilities makes the cast throw.
     */
    fun applyCapabilities(lockCapabilities: Capabilities) {
        val capabilities = lockCapabilities as LockCapabilities
        val availableOpModes = capabilities.operatingModes
        normalButton.visibility =
            if (availableOpModes.contains(HostLockOpModes.NORMAL)) View.VISIBLE
            else hiddenVisibility
        vacationButton.visibility =
            if (availableOpModes.contains(HostLockOpModes.VACATION)) View.VISIBLE
            else hiddenVisibility
        privacyButton.visibility =
            if (availableOpModes.contains(HostLockOpModes.PRIVACY)) View.VISIBLE
            else hiddenVisibility
    }

    /**
     * Example: supportsMasterCodeSetup false and supportsMasterCodeOperatingMode true fails the
     * first test and passes the second, so vacationArray200Lock is returned. Both false gives
     * vacationArrayNoMasterCodeLock, and in every other case vacationArray400Lock is used.
     */
    fun selectVacationArray(lockCapabilities: LockCapabilities?): Array<String> {
        return if (BooleanHelper.isFalse(lockCapabilities?.supportsMasterCodeSetup)
            && BooleanHelper.isFalse(lockCapabilities?.supportsMasterCodeOperatingMode)
        ) vacationArrayNoMasterCodeLock
        else if (BooleanHelper.isFalse(lockCapabilities?.supportsMasterCodeSetup)) vacationArray200Lock
        else vacationArray400Lock

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Capabilities must already be held by the activity-scoped view model, since a null or
        // other-typed value makes this cast throw. This field is set only here and is used later
        // for the vacation text.
        lockCapabilities = unitySettingsViewModel.capabilities.value as LockCapabilities
        // lockId comes from the navigation arguments and is set before anything can use
        // lockPolicyViewModel.
        lockId = UnityOperatingModeSettingsFragmentArgs.fromBundle(requireArguments()).lockId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.unity_op_modes_settings_fragment, container, false)
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AugustUtils.unbindQuietly(unbinder)
    }

    @OnCheckedChanged(
        R.id.unity_op_mode_normal_button,
        R.id.unity_op_mode_privacy_button,
        R.id.unity_op_mode_vacation_button)
    /**
     * Unchecked events are ignored because a radio button losing its check also reports here. The
     * order of work is: update the lock policy, record the mode, refresh the text, then save only
     * when the change came from the user.
     */
    fun onOpModeChecked(button: RadioButton, checked: Boolean) {
        if (checked) {
            val (mode, summaryText) = when(button.id) {
                R.id.unity_op_mode_normal_button -> {
                    lockPolicyViewModel.setVacationAndPrivacyMode(false, false)
                    UnitySettings.OperatingMode.NORMAL to normalArray
                }
                R.id.unity_op_mode_privacy_button -> {
                    lockPolicyViewModel.setVacationAndPrivacyMode(false, true)
                    UnitySettings.OperatingMode.PRIVACY to privacyArray
                }
                R.id.unity_op_mode_vacation_button -> {
                    lockPolicyViewModel.setVacationAndPrivacyMode(true, false)
                    UnitySettings.OperatingMode.VACATION to selectVacationArray(lockCapabilities)
                }
                else -> return
            }
            // This changes the same settings object that applySettings stored, and that object is
            // what setSelection receives.
            operatingModeSettings.setOperatingMode(mode)
            unityOpModeExplanation.setText(joinHtmlLines(summaryText))

            // While applySettings is applying loaded settings this is skipped, so loading a mode
            // never saves it again.
            if (!suppressListener) {
                Snackbar.make(coordinator)
                    .setTextRes(R.string.intermediate_restart_happens_message)
                    .setDuration(-1)
                    .show()
                unitySettingsViewModel.setSelection(DeviceParameter.OPERATING_MODE, operatingModeSettings)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Old observers are removed first so that a repeated onStart does not register duplicates.
        unitySettingsViewModel.selectedTarget.removeObservers(this)
        unitySettingsViewModel.capabilities.removeObservers(this)
        unitySettingsViewModel.selectedTarget.observe(this) { settings ->
            if (settings != null) {
                applySettings(settings)
            }
        }
        // Called after the selectedTarget observer is registered, so any value it leads to is
        // delivered to applySettings.
        unitySettingsViewModel.pushDevices(EnumSet.of(DeviceParameter.OPERATING_MODE))
        // Only the button visibility follows later capability values; the lockCapabilities field
        // used for the vacation text keeps the value read in onCreate.
        unitySettingsViewModel.capabilities.observe(this) {
            applyCapabilities(it)
        }
    }
}
