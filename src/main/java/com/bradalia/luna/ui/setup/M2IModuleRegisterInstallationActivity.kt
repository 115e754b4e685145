/*
 * Shows module registration instructions fetched for a device ID and serial number passed in the
 * launching intent, and reports the user's choice back to the caller as a result code. onCreate
 * checks both extras, asks DeviceResourceViewModel for the instructions resource and observes the
 * returned LiveData. Each OperationResult it emits goes to bindState, which toggles the progress
 * bar, fills texts and image on success, or logs and closes on failure. The continue button and
 * toolbar navigation each set their own result code before finishing.
 */
package com.bradalia.luna.ui.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.databinding.ActivityModuleRegisterInstructionsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.Logger4
import unnamed.LoggerProvider

class M2IModuleRegisterInstallationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityModuleRegisterInstructionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no extras at all the elvis branch calls onBackPressed; with extras missing either
        // key, finish runs and the non-local return exits onCreate before the listeners are set.
        intent.extras?.let {
            if (!it.containsKey(DEVICE_UNIVERSAL_ID_KEY)
                || !it.containsKey(SERIAL_KEY)
            ) {
                finish()
                return
            }

            // containsKey passes even for keys stored with a null value, which createIntent
            // allows, so either value may still be null here.
            val deviceUniversalId = it.getString(DEVICE_UNIVERSAL_ID_KEY)
            val serialNumber = it.getString(SERIAL_KEY)

            val viewModel =
                ViewModelProvider(this, DeviceResourceViewModelFactory())[DeviceResourceViewModel::class.java]

            // Observing with this activity as lifecycle owner ties updates to its lifecycle, so
            // bindState runs only while it is active.
            viewModel.getModuleRegistrationResource(deviceUniversalId, serialNumber, null)
                .observe(this) { state ->
                    bindState(binding, this, state)
                }
        } ?: onBackPressed()

        // Also reached after onBackPressed in the no-extras path, since that path does not return.
        binding.moduleRegisterContinueBtn.setOnClickListener { view -> onContinueClicked(this, view) }
        binding.headerActionBar.headerToolbar.setNavigationOnClickListener { view -> onBackClicked(this, view) }
    }

    companion object {

        private const val DEVICE_UNIVERSAL_ID_KEY =
            "M2IModuleRegisterInstallationActivity:universalDeviceId"
        private const val SERIAL_KEY =
            "M2IModuleRegisterInstallationActivity:serialNumber"

        /**
         * A null contents or mediaUrls leaves the matching views with null text or a null image
         * source instead of failing.
         */
        private fun bindState(
            binding: ActivityModuleRegisterInstructionsBinding,
            activity: M2IModuleRegisterInstallationActivity,
            operationResult: OperationResult<ModuleRegisterInstructionsInfo>
        ) {
            when (operationResult) {
                is OperationResult.Progress -> {
                    binding.moduleRegisterProgressbar.visibility = View.VISIBLE
                }

                is OperationResult.Failure -> {
                    binding.moduleRegisterProgressbar.visibility = View.GONE
                    LOGGER.error("get device resource error: ${operationResult.error.message}")
                    // No result code is set here, so the caller receives the default cancelled
                    // result.
                    activity.finish()
                }

                is OperationResult.Success -> {
                    binding.moduleRegisterProgressbar.visibility = View.GONE
                    binding.moduleRegisterInstructionsMessagePrimary.text =
                        operationResult.value.contents?.messageTitle
                    binding.moduleRegisterInstructionsMessageSecondary.text =
                        operationResult.value.contents?.description
                    binding.moduleRegisterContinueBtn.text =
                        operationResult.value.contents?.primaryButtonText
                    binding.headerActionBar.headerToolbar.title = operationResult.value.contents?.title

                    val imageUrl = operationResult.value.mediaUrls?.backgroundImage

                    Glide.with(activity)
                        .load(imageUrl)
                        .into(binding.moduleRegisterInstructionsImage)
                }
            }
        }

        private fun onContinueClicked(activity: M2IModuleRegisterInstallationActivity, view: View?) {
            // Result code reported when the user continues with the registration
            activity.setResult(1001)
            activity.finish()
        }

        private fun onBackClicked(activity: M2IModuleRegisterInstallationActivity, view: View) {
            activity.cancelAndFinish()
        }

        /**
         * Callers must build the intent here because both extra keys are private to this
         * companion.
         */
        fun createIntent(
            activity: Activity,
            universalDeviceId: String?,
            serialNumber: String?
        ): Intent {
            return Intent(
                activity,
                M2IModuleRegisterInstallationActivity::class.java
            ).apply {
                putExtra(DEVICE_UNIVERSAL_ID_KEY, universalDeviceId)
                putExtra(SERIAL_KEY, serialNumber)
            }
        }

        private val LOGGER: Logger4 = LoggerProvider.getLogger(
            M2IModuleRegisterInstallationActivity::class.java.simpleName
        )
    }

    /**
     * Public so the companion's onBackClicked can reach it through the activity reference.
     */
    fun cancelAndFinish() {
        // Result code reported when the user leaves through the toolbar navigation
        setResult(1002)
        finish()
    }
}
