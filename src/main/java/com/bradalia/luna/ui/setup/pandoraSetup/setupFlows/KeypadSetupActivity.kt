/*
 * Coordinates keypad onboarding. onCreate reads the capabilities and optional setup resources from
 * the intent, and fetches the resources by serial number or UDID when they are absent.
 * launchSetupFlow then either hands version 1 keypads to MercurySetupActivity or observes the view
 * model's steps and launches one activity per step. Every launched activity reports back through
 * setupLauncher, where onSetupResult turns the result into a setup command. handleCommandResult
 * then advances the view model or finishes with a result code.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintActivity
import com.bradalia.luna.ui.accessControl.inviteFingerprint.InviteFingerprintResult
import com.bradalia.luna.ui.settings.MercurySetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModel
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory
import com.bradalia.luna.ui.setup.setupLock.StepNode
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AnalyticsEvent2
import unnamed.CompatUtils
import unnamed.AccessoryType as DeviceType
import unnamed.DeviceVersion
import unnamed.ErrorMessageHandler
import unnamed.KeypadSetupComposables
import unnamed.Logger
import unnamed.SetupCommandHandler
import unnamed.LunaLoggerFactory.getLogger
import unnamed.AnalyticsTracker

/**
 * This class branches between the two different keypad setup flows.  Keypads v1 are onboarded via MercurySetupActivity.
 * This class also works as the flow coordinator and shuttles data around between different
 * Activities as needed
 */
class KeypadSetupActivity : BaseActivity(), SetupCommandHandler {

	/**
	 * The factory runs on first access, so capabilitiesInput and setupResourcesResponse must
	 * already be set by then; it is first reached from launchSetupFlow, after the response is
	 * known.
	 */
	val keypadSetupViewModel: KeypadSetupViewModel by viewModels {
		createKeypadViewModelFactory(this)
	}

	private val setupResourcesViewModel: SetupResourcesViewModel by viewModels {
		createSetupResourcesViewModelFactory(this)
	}

	var setupResourcesResponse: SetupResourcesResponse? = null

	var capabilitiesInput: CapabilitiesInput? = null

	/**
	 * Registered as a property initializer so the launcher exists before the activity starts,
	 * which the Activity Result API requires.
	 */
	private val setupLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { onSetupResult(this, it) }

	/**
	 * Returns false while setupResourcesResponse is null, because each safe call then yields null,
	 * which matches neither value.
	 */
	fun isKeypadVersion1(): Boolean {
		return setupResourcesResponse?.deviceType == DeviceType.KEYPAD
				&& setupResourcesResponse?.deviceVersion == DeviceVersion.KEYPAD_VERSION_1.version
	}

	/**
	 * For version 1 keypads any command ends this activity with 1100. Otherwise CONTINUE_SETUP,
	 * RETRY_STEP and RESTART_SETUP go to the view model, SETUP_COMPLETED finishes with 1300 and
	 * QUIT finishes with 1200.
	 */
	fun handleCommandResult(resultCode: Int, commandResult: SetupCommandHandler.SetupCommand, dataProvider: KeypadSetupDataProvider?) {
		if (isKeypadVersion1()) {
			setResult(1100)
			finish()
			return
		}
		when (commandResult) {
			SetupCommandHandler.SetupCommand.CONTINUE_SETUP -> keypadSetupViewModel.onSetupResult(resultCode, dataProvider)
			SetupCommandHandler.SetupCommand.RETRY_STEP -> keypadSetupViewModel.refreshStep()
			SetupCommandHandler.SetupCommand.RESTART_SETUP -> keypadSetupViewModel.restartSetup()
			SetupCommandHandler.SetupCommand.SETUP_COMPLETED -> {
				setResult(1300)
				finish()
			}
			SetupCommandHandler.SetupCommand.QUIT -> {
				setResult(1200)
				finish()
			}
		}
	}

	fun launchSetupFlow() {
		if (isKeypadVersion1()) {
			setupLauncher.launch(MercurySetupActivity.createIntent(this, null))
		} else {
			// Each StepNode the view model emits launches the matching step activity, for as long
			// as this activity's lifecycle is active.
			keypadSetupViewModel.stepLiveData2.observe(this) { onStepNodeChanged(it) }
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// finish() does not end onCreate, so the return is needed to skip the extra parsing when
		// the intent carries no extras.
		intent?.extras ?: run {
			finish()
			return
		}

		capabilitiesInput = CompatUtils.getParcelableIntentExtra(
			intent,
			"Capabilities_Input_Identifier",
			CapabilitiesInput::class.java
		)
		AnalyticsTracker.applyCapabilities(
			AnalyticsEvent2.AG_PANDORA_KEYPAD_SETUP_STARTED,
			capabilitiesInput
		)

		setupResourcesResponse = CompatUtils.getParcelableIntentExtra(
			intent,
			"Setup_Resource_Response",
			SetupResourcesResponse::class.java
		)

		// A response passed in through createIntentWithResponse starts the flow at once; otherwise
		// it is fetched and the flow starts from onSetupResourcesResult.
		setupResourcesResponse?.let {
			launchSetupFlow()
		} ?: run {
			val serialNumber = capabilitiesInput?.serialNumber
			val universalDeviceId = capabilitiesInput?.universalDeviceID

			setupResourcesViewModel.setupResources.observe(this) { onSetupResourcesResult(this, it) }

			when {
				// The serial number wins when both identifiers are present.
				serialNumber != null -> {
					LOG.info("Validating serial number REDACTED")
					setupResourcesViewModel.validateSerialNumber(serialNumber)
				}
				universalDeviceId != null -> {
					LOG.info("Validating udid REDACTED")
					setupResourcesViewModel.validateUdid(universalDeviceId)
				}
				else -> {
					LOG.warn("Failed to find a valid identifier in the intent payload.")
					// Throwing here aborts activity creation, so a caller must supply a serial
					// number or a UDID when it passes no setup resources.
					throw IllegalStateException("Could not find a valid device identifier to proceed")
				}
			}
		}
		// Runs on both paths; on the fetch path the content shows while resources load.
		setComposeContent(KeypadSetupComposables.content)
	}

	private fun onStepNodeChanged(step: StepNode) {
		when (step.current) {
			is KeypadSetupSteps.RestartSetup -> startSetupActivity()
			is KeypadSetupSteps.InitialStepBackButtonAction -> {
				setResult(1100)
				finish()
			}
			else -> {
				// No activity is launched for the step while setupResourcesResponse is null.
				setupResourcesResponse?.let {
					setupLauncher.launch(
						KeypadStepIntentProvider.getIntent(step, this@KeypadSetupActivity, it, capabilitiesInput),
						ActivityOptionsCompat.makeCustomAnimation(this@KeypadSetupActivity, R.anim.slide_in_right_enter_animation, R.anim.slide_in_right_exit_animation)
					)
				}
			}
		}
	}

	companion object IntentFactory {
		private val LOG: Logger = getLogger(KeypadSetupActivity::class.java.simpleName)

		fun createIntent(context: Context, capabilitiesInput: CapabilitiesInput): Intent {
			return Intent(context, KeypadSetupActivity::class.java)
				.putExtra("Capabilities_Input_Identifier", capabilitiesInput)
		}

		fun createIntentWithResponse(context: Context, capabilitiesInput: CapabilitiesInput, setupResourcesResponse: SetupResourcesResponse?): Intent {
			return Intent(context, KeypadSetupActivity::class.java)
				.putExtra("Capabilities_Input_Identifier", capabilitiesInput)
				.putExtra("Setup_Resource_Response", setupResourcesResponse)
		}

		/**
		 * Progress is ignored. Success stores the response and starts the flow. Failure logs the
		 * error, reports it, shows a long toast and finishes without setting a result.
		 */
		private fun onSetupResourcesResult(activity: KeypadSetupActivity, result: OperationResult<SetupResourcesResponse>) {
			when (result) {
				is OperationResult.Progress -> {
					// no-op while loading
				}
				is OperationResult.Success -> {
					LOG.info("Successfully retrieved setup resources")
					activity.setupResourcesResponse = result.value as SetupResourcesResponse
					activity.launchSetupFlow()
				}
				is OperationResult.Failure -> {
					LOG.errorWithThrowable(result.error, "Failed to retrieve setup resources")
					val errorMsg = "Failure retrieving resources.  Please try again later."
					ErrorMessageHandler.handle(errorMsg)
					Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG)
						.show()
					activity.finish()

				}
			}
		}

		private fun onSetupResult(activity: KeypadSetupActivity, result: ActivityResult) {
			val data = result.data
			// Results from the fingerprint invite activity carry a status instead of a setup
			// command, so the status is mapped to one. For example, RegistrationCanceled retries
			// the step and QuitSetup completes setup. The mapped command is always sent with
			// RESULT_OK and no data provider. ChangeSchedule throws.
			if (data != null && BaseActivity.isResultFrom(data, AccessControlInviteFingerprintActivity::class.java)) {
				val fingerprintResult = BaseActivity.StatusExtractor.run { data.getStatus(InviteFingerprintResult::class.java) }
				val command = when (fingerprintResult) {
					InviteFingerprintResult.SkipSetup -> SetupCommandHandler.SetupCommand.CONTINUE_SETUP
					InviteFingerprintResult.QuitSetup -> SetupCommandHandler.SetupCommand.SETUP_COMPLETED
					InviteFingerprintResult.RegistrationCanceled -> SetupCommandHandler.SetupCommand.RETRY_STEP
					is InviteFingerprintResult.FingerprintRegistered -> SetupCommandHandler.SetupCommand.CONTINUE_SETUP
					is InviteFingerprintResult.ChangeSchedule -> error("Unexpected result: $fingerprintResult")
				}
				activity.handleCommandResult(Activity.RESULT_OK, command, null)
			} else {
				// For any other result the command and the optional data provider are read from
				// the returned intent; a result without a command is ignored.
				val command = activity.run { result.data.getSetupCommand() }
				command?.let {
					activity.handleCommandResult(result.resultCode, it, CompatUtils.getParcelableIntentExtra(result.data, "Keypad_Setup_Data_Provider", KeypadSetupDataProvider::class.java))
				}
			}
		}

		private fun createSetupResourcesViewModelFactory(activity: KeypadSetupActivity): SetupResourcesViewModelFactory {
			return SetupResourcesViewModelFactory(activity.application)
		}

		/**
		 * Captures the activity's current values, so it must run only after they are populated.
		 */
		private fun createKeypadViewModelFactory(activity: KeypadSetupActivity): KeypadSetupViewModelFactory {
			return KeypadSetupViewModelFactory(activity.capabilitiesInput, activity.setupResourcesResponse)
		}
	}
}
