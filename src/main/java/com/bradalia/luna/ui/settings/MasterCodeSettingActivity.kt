/*
 * Runs a screen that shows and changes the master code for the lock id carried in its launch
 * intent. The view model is built from that id, and the activity only renders its viewState.
 * Progress swaps the form for a spinner. Success branches on the MasterCodeViewState. Failure
 * either closes the screen or brings the form back, then reports the error. Saving sends the
 * trimmed field text to requestMasterCodeChange, and each time the soft keyboard appears the view
 * model is told to dismiss its initial prompt.
 */
package com.bradalia.luna.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityMasterCodeSettingsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.settings.MasterCodeException
import com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModel
import com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModel.MasterCodeViewState
import com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ErrorMessageHandler
import unnamed.KeyboardHelper
import unnamed.Lifecycle
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ViewBindingLazy
import unnamed.addKeyboardListener

class MasterCodeSettingActivity : BaseActivity() {

    /**
     * The factory gets the lock id from the intent extra. If the intent has no such extra,
     * getStringExtra returns null and that null is passed on.
     */
    val viewModel by viewModels<MasterCodeSettingsViewModel> {
        MasterCodeSettingsViewModelFactory(
            intent.getStringExtra("com.bradalia.lock_extras_key")
        )
    }

    val binding by ViewBindingLazy(ActivityMasterCodeSettingsBinding::class, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.headerActionBar.setNavigationOnClickListener {
            finish()
        }

        binding.manageMasterCodeSave.setOnClickListener {
            // Whitespace is trimmed before submission, so "  1234 " reaches the view model as
            // "1234".
            viewModel.requestMasterCodeChange(
                binding.masterCodeEditText.text.toString().trim()
            )
        }

        applyStatusBarTint(binding.root, true)

        // start fires whenever the keyboard appears, so dismissInitialPrompt may be called more
        // than once per screen.
        addKeyboardListener(
            object : Lifecycle {
                override fun start() {
                    logger.info("The soft keyboard appeared")
                    viewModel.dismissInitialPrompt()
                }

                override fun stop() {
                    logger.info("The soft keyboard disappeared")
                }
            }
        )

        viewModel.viewState.observe(this) {
            when (it) {
                is OperationResult.Progress -> {
                    showLoading()
                    // Hiding the form while a request runs means the save button cannot be tapped
                    // again until a Success or Failure arrives.
                    hideForm()
                }

                is OperationResult.Success -> {
                    hideLoading()
                    showState(it)
                }

                is OperationResult.Failure -> {
                    hideLoading()

                    // Error code 132 closes the screen instead of restoring the form. The error is
                    // still reported below after finish is called.
                    if (it.errorCode == 132) {
                        finish()
                    } else {
                        showForm()
                    }

                    when (val ex = it.cause) {
                        is MasterCodeException.MasterCodeScopeLengthException -> {
                            // The string template is given the minimum and maximum as text. For
                            // example, a minimum of 4 and a maximum of 8 fill its two placeholders
                            // with "4" and "8".
                            showErrorDialog(
                                getString(R.string.master_code_error_scope_length).format(
                                    ex.pinLengthMin.toString(),
                                    ex.pinLengthMax.toString()
                                )
                            )
                        }

                        is MasterCodeException.MasterCodeLengthException -> {
                            showErrorDialog(
                                getString(R.string.master_code_error_length).format(
                                    ex.pinLength.toString()
                                )
                            )
                        }

                        else -> {
                            // Any other cause falls back to the generic request error text, which
                            // goes to ErrorMessageHandler and is also shown as a long toast.
                            val message = getString(R.string.request_error)
                            ErrorMessageHandler.handle(message)

                            Toast.makeText(
                                this,
                                message,
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }
                }
            }
        }
    }

    private fun showErrorDialog(content: String) {
        MaterialDialog.Builder(this)
            .title(R.string.master_code_error_title)
            .content(content)
            .positiveText(R.string.generic_ok)
            .show()
    }

    fun showLoading() {
        // The keyboard is hidden first so it does not cover the loading view.
        KeyboardHelper.hideKeyboard(this)

        binding.loadingMasterCodeView.isVisible = true
    }

    fun showForm() {
        binding.masterCodeEditText.isVisible = true
        binding.managePinTitle.isVisible = true
        binding.manageMasterCodeSave.isVisible = true
    }

    fun hideLoading() {
        binding.loadingMasterCodeView.isVisible = false
    }

    fun hideForm() {
        binding.masterCodeEditText.isVisible = false
        binding.managePinTitle.isVisible = false
        binding.manageMasterCodeSave.isVisible = false
    }

    fun showState(
        state: OperationResult.Success<MasterCodeViewState>
    ) = with(binding) {
        // Only MasterCodeViewStateData brings the form back. The other states either finish the
        // screen or adjust the form without changing its visibility.
        when (val result = state.value) {
            is MasterCodeViewState.Success -> {
                finish()
            }
            is MasterCodeViewState.MasterCodeViewStateData -> {
                masterCodeEditText.setText(result.masterCode)
                // Placing the selection at the text length puts the caret after the last
                // character, so a six-character code puts it at index 6.
                masterCodeEditText.setSelection(result.masterCode.length)

                // The maximum PIN length limits how much can be typed into the field.
                setPinLength(result.pinLengthMax)
                showForm()
            }

            is MasterCodeViewState.Ready -> {
                // Ready only relabels the save button as the confirm action, so the next tap
                // submits the confirmation.
                manageMasterCodeSave.text =
                    getString(R.string.master_code_confirm)
            }

            is MasterCodeViewState.ConfirmChange -> {
                // The keyboard is opened on the code field so the user can re-enter the code. Its
                // appearance also triggers dismissInitialPrompt through the keyboard listener.
                KeyboardHelper.showKeyboard(masterCodeEditText)
            }
        }
    }

    fun setPinLength(pinLength: Int) {
        // Any existing input filters are replaced by this single length filter. With a length of
        // 6, input beyond six characters is cut off.
        binding.masterCodeEditText.filters =
            arrayOf(InputFilter.LengthFilter(pinLength))
    }

    companion object {

        val logger: Logger4 = LoggerProvider.getLogger(MasterCodeSettingActivity::class.java)

        /**
         * The extra key must match the one read in the viewModel factory, or the activity receives
         * a null lock id.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            lockId: String?,
        ): Intent = Intent(context, MasterCodeSettingActivity::class.java)
            .putExtra("com.bradalia.lock_extras_key", lockId)
    }
}
