/*
 * Shows an installation-instructions screen picked by the InstallInstructionsType in the launching
 * intent, then finishes with a result code chosen from that type and the loaded model. onCreate
 * hides the image and both buttons, gets a DeviceResourceViewModel built from the device id and
 * serial extras, and waits for its InstallInstructionsModel. Each emission stores the model, shows
 * the continue button and binds the views through buildUiModel. The install and continue buttons
 * then finish with 111, 112 or 113, while back and toolbar navigation finish with RESULT_OK. The
 * companion builds the launch intents whose extra keys onCreate reads.
 */
package com.bradalia.luna.ui.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityInstallInstructionsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.InstallInstructionsModel
import com.bradalia.luna.ui.widgets.CustomBulletSpan
import com.bradalia.luna.utils.InstallInstructionsType
import com.bradalia.luna.utils.assetProvider.AssetProvider
import com.bumptech.glide.Glide
import unnamed.BulletTextBuilder
import unnamed.InstallInstructionsViewProvider

@StabilityInferred(parameters = 0)
class InstallationInstructionActivity : BaseActivity() {

    /**
     * Set to INVISIBLE in onCreate and made visible again only when bindInstructions loads an
     * image into it.
     */
    lateinit var backgroundImage: ImageView
    private lateinit var installInstructionMessage: TextView
    private lateinit var installInstructionsDescription: TextView
    private lateinit var installInstructionsButton: Button
    private lateinit var continueBtn: Button
    private lateinit var headerToolbar: Toolbar
    /**
     * Assigned only inside the LiveData observer; onCreate hides both buttons whose click handlers
     * read it before it starts observing.
     */
    private lateinit var installInstrModel: InstallInstructionsModel

    /**
     * Kept only when the intent has no extras, because onCreate overwrites it otherwise. This
     * default, like a null type, has no case in buildUiModel, so nothing is bound, and
     * onInstallClick treats it as the else case.
     */
    private var installationType: InstallInstructionsType? =
        InstallInstructionsType.UnrecognizedDeviceInstallInstructions

    /**
     * Lazy, so the intent is read on first use inside onCreate. A missing serial becomes an empty
     * string, while a missing device id stays null.
     */
    private val serialNumber by lazy { intent.getStringExtra(ARGS_SERIAL_NUMBER).orEmpty() }
    private val universalDeviceId by lazy { intent.getStringExtra(ARGS_UNIVERSAL_DEVICE_ID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityInstallInstructionsBinding.inflate(layoutInflater)
        backgroundImage = binding.installInstructionsImage
        installInstructionMessage = binding.installInstructionsMessagePrimary
        installInstructionsDescription = binding.installInstructionsMessageSecondary
        installInstructionsButton = binding.installInstructionsBtn
        continueBtn = binding.installInstructionsContinueBtn
        headerToolbar = binding.headerActionBar.headerToolbar

        setContentView(binding.root)
        applyStatusBarTint(binding.root, true)
        headerToolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }

        // Tied to this activity's lifecycle, so system back goes through finishWithResult and
        // returns RESULT_OK.
        onBackPressedDispatcher.addCallback(this) {
            finishWithResult()
        }

        installInstructionsButton.setOnClickListener {
            onInstallClick()
        }

        continueBtn.setOnClickListener {
            handleRegistrationContinue()
        }

        // With no extras, nothing below runs: no view model is created, the buttons stay as laid
        // out, and installInstrModel is never set.
        intent?.extras?.let { bundle ->
            val flow = bundle.getInt(ARGS_ONBOARDING_TYPE, 212)
            // Yields null when the key is absent; a null type then reaches the else branches of
            // onInstallClick and buildUiModel.
            installationType = bundle.getParcelable(ARGS_INSTALL_INSTR_TYPE)
            // The provider is scoped to this activity, so an existing DeviceResourceViewModel
            // survives configuration changes and the factory is used only when none exists yet.
            val resourceViewModel = ViewModelProvider(
                this,
                DeviceResourceViewModelFactory(
                    universalDeviceId,
                    serialNumber,
                    null
                )
            )[DeviceResourceViewModel::class.java]

            // INVISIBLE keeps the image's layout space, while isVisible = false on the buttons
            // collapses them.
            backgroundImage.visibility = View.INVISIBLE
            installInstructionsButton.isVisible = false
            continueBtn.isVisible = false
            with(resourceViewModel) {
                // Runs on every emission while the activity is at least started. Each emission
                // rebinds all views, and a null value would throw at the non-null assertion.
                installInstrModel.observe(this@InstallationInstructionActivity) {
                    this@InstallationInstructionActivity.installInstrModel = it
                    continueBtn.isVisible = true
                    bindInstructions(it!!, flow)
                }
            }
        }
    }

    private fun onNavigationClick(view: View) = finishWithResult()

    /**
     * Tied to the flag that also controls the install button's visibility in buildUiModel. For
     * example, LockInstallInstructions with showSensorRelatedData true gives 111, and with it
     * false falls through to handleRegistrationContinue and gives 112. Matrix, doorbell and unity
     * registration instruction types have no case here, so they give 111 directly.
     */
    private fun onInstallClick() {
        when (installationType) {
            InstallInstructionsType.LockInstallInstructions ->
                handleShouldShow(installInstrModel.showSensorRelatedData)

            InstallInstructionsType.DoorSenseInstallInstructions ->
                handleShouldShow(installInstrModel.showDoorSenseRelatedData)

            InstallInstructionsType.UnityModuleInstallInstructions ->
                handleShouldShow(installInstrModel.showModuleInstallation)

            InstallInstructionsType.UnityModuleRegistrationConfirmation ->
                handleShouldShow(installInstrModel.showModuleRegistration)

            else -> finishWithRequestCode(111)
        }
    }

    /**
     * A true flag finishes with 111. A false flag takes the same path as the continue button.
     */
    private fun handleShouldShow(shouldShow: Boolean) {
        if (shouldShow) {
            finishWithRequestCode(111)
        } else {
            handleRegistrationContinue()
        }
    }

    private fun handleRegistrationContinue() {
        // Only UnityModuleRegistrationInstructions looks at showModuleRegistrationOfferingView:
        // true gives 113 and false gives 112. Every other type returns 112.
        if (installationType == InstallInstructionsType.UnityModuleRegistrationInstructions) {
            if (installInstrModel.showModuleRegistrationOfferingView) {
                finishWithRequestCode(113)
            } else {
                finishWithRequestCode(112)
            }
        } else {
            finishWithRequestCode(112)
        }
    }

    /**
     * When buildUiModel returns null, nothing here runs: the image stays invisible and the install
     * button stays hidden, but the observer has already shown the continue button.
     */
    private fun bindInstructions(installInstrModel: InstallInstructionsModel, flow: Int) {
        buildUiModel(installInstrModel, flow)?.let {
            // Glide ties the load to this activity's lifecycle and puts the drawable into the
            // image view.
            Glide.with(this)
                .load(it.backgroundImage)
                .into(backgroundImage)
            backgroundImage.isVisible = true
            headerToolbar.title = it.actionBarTitle
            installInstructionMessage.text = it.installInstructionMessage
            continueBtn.text = it.continueBtnText
            installInstructionsDescription.isVisible =
                it.installInstructionDescriptionVisibility
            installInstructionsDescription.text = it.installInstructionDescription
            installInstructionsButton.isVisible = it.installInstrBtnVisibility
            installInstructionsButton.text = it.installInstructionsBtnText
        }
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun buildUiModel(
        installInstrModel: InstallInstructionsModel,
        flow: Int
    ): InstallInstructionsViewProvider? {
        // Each case sets the install button's visibility from the same model flag that
        // onInstallClick checks for that type. Matrix and doorbell always show it.
        when (installationType) {
            InstallInstructionsType.LockInstallInstructions -> {
                return InstallInstructionsViewProvider(
                    backgroundImage = getDrawable(R.drawable.everything_doorlock),
                    actionBarTitle = getString(R.string.lock_installation_instruction_header),
                    installInstructionMessage = if (installInstrModel.showSensorRelatedData) {
                        getString(R.string.lock_installation_instruction_message)
                    } else {
                        null
                    },
                    installInstructionDescription = getString(R.string.registration_description),
                    installInstructionDescriptionVisibility = false,
                    installInstrBtnVisibility = installInstrModel.showSensorRelatedData,
                    installInstructionsBtnText = getString(R.string.registration_button_text),
                    continueBtnText = getString(R.string.registration_continue)
                )
            }

            // Both unity instruction types share one layout, but only
            // UnityModuleInstallInstructions has a case in onInstallClick.
            InstallInstructionsType.UnityModuleInstallInstructions,
            InstallInstructionsType.UnityModuleRegistrationInstructions -> {
                return InstallInstructionsViewProvider(
                    backgroundImage = getDrawable(R.drawable.unity_module),
                    actionBarTitle = getString(R.string.unity_installation_instruction_header),
                    installInstructionMessage = if (installInstrModel.showModuleInstallation) {
                        null
                    } else {
                        val messages = buildBulletText(
                            resources.getStringArray(R.array.installation_instruction_line_items)
                        )
                        messages
                    },
                    installInstructionDescription = getString(R.string.unity_installation_instruction_description),
                    installInstructionDescriptionVisibility = true,
                    installInstrBtnVisibility = installInstrModel.showModuleInstallation,
                    installInstructionsBtnText = getString(R.string.install_instr_button_unity),
                    continueBtnText = getString(R.string.registration_continue)
                )
            }

            InstallInstructionsType.UnityModuleRegistrationConfirmation -> {
                return InstallInstructionsViewProvider(
                    backgroundImage = getDrawable(R.drawable.lock_unity),
                    actionBarTitle = getString(R.string.unity_registration_confirmation_header),
                    installInstructionMessage = getString(R.string.unity_registration_confirmation_message),
                    installInstructionDescription = getString(R.string.device_registration_instruction),
                    installInstructionDescriptionVisibility = true,
                    installInstrBtnVisibility = installInstrModel.showModuleRegistration,
                    installInstructionsBtnText = getString(R.string.unity_installation_instruction_register),
                    continueBtnText = getString(R.string.unity_installation_instruction_register_continue)
                )
            }

            // The install button is always visible here, and clicking it finishes with 111 through
            // onInstallClick's else branch.
            InstallInstructionsType.MatrixModuleInstallInstructions -> {
                return InstallInstructionsViewProvider(
                    backgroundImage = getDrawable(R.drawable.module_matrix),
                    actionBarTitle = getString(R.string.matrix_installation_instruction_header),
                    installInstructionMessage = null,
                    installInstructionDescription = getString(R.string.unity_installation_instruction_description),
                    installInstructionDescriptionVisibility = false,
                    installInstrBtnVisibility = true,
                    installInstructionsBtnText = getString(R.string.matrix_installation_instruction_button_text),
                    continueBtnText = getString(R.string.registration_continue)
                )
            }

            InstallInstructionsType.DoorSenseInstallInstructions -> {
                return InstallInstructionsViewProvider(
                    backgroundImage = getDrawable(R.drawable.doorsense),
                    actionBarTitle = getString(R.string.doorsense_installation_instruction_header),
                    installInstructionMessage = null,
                    installInstructionDescription = getString(R.string.doorsense_installation_instruction_description),
                    installInstructionDescriptionVisibility = false,
                    installInstrBtnVisibility = installInstrModel.showDoorSenseRelatedData,
                    installInstructionsBtnText = getString(R.string.doorsense_installation_instruction_button_text),
                    continueBtnText = getString(R.string.doorsense_installation_instruction_continue_button_text)
                )
            }

            InstallInstructionsType.DoorbellInstallInstructions -> {
                // flow carries the doorbell's product type code here
                val test: AssetProvider.AssetType = when (flow) {
                    221 -> AssetProvider.AssetType.DOORBELL_SETUP_MARS1
                    222 -> AssetProvider.AssetType.DOORBELL_SETUP_MARS2
                    223 -> AssetProvider.AssetType.DOORBELL_SETUP_HYDRA
                    else -> AssetProvider.AssetType.DOORBELL_SETUP_MARS1
                }
                val drawable = AssetProvider.of(this, test).getDrawable()
                return InstallInstructionsViewProvider(
                    backgroundImage = drawable,
                    actionBarTitle = getString(R.string.doorbell_installation_instruction_header),
                    installInstructionMessage = null,
                    installInstructionDescription = getString(R.string.doorbell_installation_instruction_description),
                    installInstructionDescriptionVisibility = false,
                    installInstrBtnVisibility = true,
                    installInstructionsBtnText = getString(R.string.doorbell_installation_instruction_button_text),
                    continueBtnText = getString(R.string.registration_continue)
                )
            }

            else -> return null
        }
    }

    /**
     * Each line gets its own bullet span and a trailing newline, so the text also ends with a
     * newline. An empty array gives whatever an empty builder builds.
     */
    private fun buildBulletText(lines: Array<String>): CharSequence {
        val builder = BulletTextBuilder()
        lines.forEach {
            builder.pushSpan(CustomBulletSpan(30, 10)).append(it).append("\n").popSpan()
        }
        return builder.build()
    }

    /**
     * Sets no data intent, unlike finishWithRequestCode.
     */
    private fun finishWithResult() {
        val resultCode = Activity.RESULT_OK
        setResult(resultCode)
        this.finish()
    }

    /**
     * The extra is always 1, whatever resultCode is; callers tell the paths apart only by the
     * result code.
     */
    private fun finishWithRequestCode(resultCode: Int) {
        val result = Intent()
        result.putExtra("ACTIVITY_REQUEST_CODE", 1)
        setResult(resultCode, result)
        this.finish()
    }

    /**
     * These keys must match between the intent builders below and the reads in onCreate and the
     * lazy properties.
     */
    companion object {

        const val ARGS_INSTALL_INSTR_TYPE = "InstallInstructionsActivity: install_instructions_type"
        const val ARGS_ONBOARDING_TYPE = "onboardingType"
        const val ARGS_UNIVERSAL_DEVICE_ID = "InstallInstructionsActivity:universalDeviceId"
        const val ARGS_SERIAL_NUMBER = "InstallInstructionsActivity:serialNumber"

        /**
         * Adds no device extras, so the view model factory gets a null device id and an empty
         * serial.
         */
        fun createIntent(
            activity: Activity,
            installationInstructionType: InstallInstructionsType,
            onboardingType: Int
        ): Intent {
            val intent = Intent(activity, InstallationInstructionActivity::class.java)
            // The cast selects the Parcelable overload of putExtra so getParcelable can read the
            // value back. It throws ClassCastException if the type does not implement Parcelable.
            intent.putExtra(ARGS_INSTALL_INSTR_TYPE, installationInstructionType as Parcelable)
            intent.putExtra(ARGS_ONBOARDING_TYPE, onboardingType)
            return intent
        }

        /**
         * Null ids are stored as null extras. The serial then reads back as an empty string and
         * the device id as null.
         */
        fun createIntentWithDevice(
            activity: Activity,
            installationInstructionType: InstallInstructionsType,
            universalDeviceId: String?,
            serialNumber: String?,
            onboardingType: Int
        ): Intent {
            val intent = Intent(activity, InstallationInstructionActivity::class.java)
            intent.putExtra(ARGS_INSTALL_INSTR_TYPE, installationInstructionType as Parcelable)
            intent.putExtra(ARGS_UNIVERSAL_DEVICE_ID, universalDeviceId)
            intent.putExtra(ARGS_SERIAL_NUMBER, serialNumber)
            intent.putExtra(ARGS_ONBOARDING_TYPE, onboardingType)
            return intent
        }
    }
}
