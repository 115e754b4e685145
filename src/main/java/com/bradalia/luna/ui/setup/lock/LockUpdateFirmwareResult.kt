/*
 * Shows the outcome of a lock firmware update, or of a module registration step, as a result
 * screen. The outcome arrives through the fragment's arguments: newInstance stores it, onCreate
 * reads it back, and onCreateView picks the GIF, texts and buttons for that case. Each button does
 * one thing: it posts a LockUpdateAction to the activity-scoped view model. The host observes that
 * view model and decides what happens next, so this fragment holds no navigation logic of its own.
 */
package com.bradalia.luna.ui.setup.lock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentLockUpdateResultBinding
import com.bradalia.luna.ui.BaseFragment
import com.bumptech.glide.Glide

class LockUpdateFirmwareResult : BaseFragment() {

    /**
     * Starts as the unknown result, so a fragment created without arguments draws nothing
     * case-specific; getParcelable returns null when the key is absent, which is why the type is
     * nullable.
     */
    private var resultType: LockUpdateResultType? = LockUpdateResultType.LockUpdateUnknownResult

    // Shared with the hosting activity
    val viewModel: LockUpdateViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Reading arguments here works because onCreate always runs before onCreateView, so resultType
     * is settled before the layout branches on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            resultType = it.getParcelable(LOCK_UPDATE_RESULT_TYPE_ARG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The super result is ignored; the returned view always comes from this binding.
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentLockUpdateResultBinding.inflate(inflater)
        // Every branch loads a GIF into the same image view and sets the texts and listeners that
        // fit its case. The unknown and null cases leave the inflated layout's default contents as
        // they are.
        when (resultType) {
            is LockUpdateResultType.LockUpdateResultSuccess -> {
                Glide.with(binding.lockUpdateImage)
                    .asGif()
                    .load(R.drawable.progress_successs)
                    .into(binding.lockUpdateImage)
                binding.lockUpdateTitle.text = getString(R.string.update_result_succes_title)
                binding.lockUpdateMessage.text = getString(R.string.update_result_too_high_success)
                binding.primaryButton.text = getString(R.string.finish_set_up_primary_button)
                // Clicks only post an action; the activity-scoped viewModel lets the host activity
                // observe it and decide the next screen.
                binding.primaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.Done)
                }
                // Success offers a single choice, so the second button is removed from the layout
                // rather than left blank.
                binding.secondaryButton.visibility = View.GONE
            }
            is LockUpdateResultType.LockUpdateResultFailed -> {
                Glide.with(binding.lockUpdateImage)
                    .asGif()
                    .load(R.drawable.progress_error)
                    .into(binding.lockUpdateImage)
                binding.lockUpdateTitle.text = getString(R.string.update_result_failed_title)
                binding.lockUpdateMessage.text = getString(R.string.update_result_too_high_too_low)
                binding.primaryButton.text = getString(R.string.retry)
                binding.primaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.Retry)
                }
                binding.secondaryButton.text = getString(R.string.sync_status_success_secondary)
                binding.secondaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.ContactSupport)
                }
            }
            is LockUpdateResultType.LockUpModuleRegistrationFailed -> {
                Glide.with(binding.lockUpdateImage)
                    .asGif()
                    .load(R.drawable.progress_error)
                    .into(binding.lockUpdateImage)
                // Registration failure drops the title and shows the sub-message instead, so the
                // message and sub-message carry the explanation.
                binding.lockUpdateTitle.visibility = View.GONE
                binding.lockUpdateMessage.text = getString(R.string.update_result_too_high_too_low)
                binding.lockUpdateSubMessage.visibility = View.VISIBLE
                binding.lockUpdateSubMessage.text = getString(R.string.update_result_too_high_too_low_sub_message)
                binding.primaryButton.text = getString(R.string.retry_label)
                binding.secondaryButton.text = getString(R.string.update_result_unlock_button)
                binding.primaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.ModuleRetry)
                }
                binding.secondaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.ModuleCancel)
                }
            }
            is LockUpdateResultType.LockUpdateContactCustomerSupport -> {
                Glide.with(binding.lockUpdateImage)
                    .asGif()
                    .load(R.drawable.progress_error)
                    .into(binding.lockUpdateImage)
                binding.lockUpdateTitle.visibility = View.GONE
                binding.lockUpdateMessage.text = getString(R.string.supercession_general_error_small)
                // The sub-message is hidden explicitly here, unlike the first two branches, which
                // leave it at its layout default.
                binding.lockUpdateSubMessage.visibility = View.GONE
                binding.primaryButton.text = getString(R.string.retry_label)
                binding.secondaryButton.text = getString(R.string.update_result_unlock_button)
                binding.primaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.ContactSupportRetry)
                }
                binding.secondaryButton.setOnClickListener {
                    viewModel.lockUpdateAction.postValue(LockUpdateAction.ContactSupportCancel)
                }
            }
            is LockUpdateResultType.LockUpdateUnknownResult, null -> {
                // Nothing to show
            }
        }
        return binding.root
    }

    companion object {
        /**
         * The key is prefixed with the class name to keep it distinct from other argument keys.
         */
        const val LOCK_UPDATE_RESULT_TYPE_ARG =
            "LockUpdateFirmwareResult:lockUpdateResultType"

        /**
         * Storing the type in arguments, not a field, lets it survive fragment recreation; for
         * example, a failed update yields a screen whose buttons post Retry and ContactSupport.
         */
        fun newInstance(context: Context, lockUpdateResultType: LockUpdateResultType) =
            LockUpdateFirmwareResult().apply {
                // The bundle is sized for its single entry.
                arguments = Bundle(1).apply {
                    putParcelable(
                        LOCK_UPDATE_RESULT_TYPE_ARG,
                        lockUpdateResultType
                    )
                }
            }
    }
}
