/*
 * Shows the result screen after a module registration attempt and chooses one of two layouts from
 * its navigation arguments. onCreate injects the URL builder. onCreateView binds the views, stores
 * the lock id and wires the help link, then branches on isSuccessResult. When it is true, the icon
 * and text change, the help link is hidden and the button closes the host activity with RESULT_OK.
 * When it is false, the button goes back to the check-registration destination and carries the
 * stored lock id. The help link opens a support article through the injected builder.
 */
package com.bradalia.luna.ui.setup.lock.unity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentUnityModuleRegistrationResultBinding
import com.bradalia.luna.ui.BaseFragment
import com.bumptech.glide.Glide
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.SupportArticle

class UnityModuleRegistrationResultFragment : BaseFragment() {
    companion object
    private lateinit var resultTextView: TextView
    private lateinit var getHelpButton: TextView
    private lateinit var tryAgainButton: TextView
    private lateinit var resultIcon: ImageView
    private var lockId: String? = null
    @Inject lateinit var brandedUrlCreator: BrandUrlBuilder
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before any click reaches openTroubleshooting, because that
        // method reads brandedUrlCreator.
        AppComponent.getInstance().inject(this)
    }
    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentUnityModuleRegistrationResultBinding.inflate(inflater)
        tryAgainButton = binding.unityModuleRegTryAgainButton
        getHelpButton = binding.unityModuleRegGetHelp
        resultIcon = binding.unityModuleRegResultIcon
        resultTextView = binding.unityModuleRegistrationMessage
        // The listener is attached before the branch, so it stays active only when the retry
        // layout is chosen; the other layout hides this view.
        getHelpButton.setOnClickListener { openTroubleshooting() }
        val args = UnityModuleRegistrationResultFragmentArgs.fromBundle(requireArguments())
        val showFinalError = args.isSuccessResult
        // This is kept in a field because the retry listener reads it later, in
        // navigateToCheckRegistration, after onCreateView has returned.
        lockId = args.lockId
        // A final error offers no retry: the button only closes the flow.
        if (showFinalError) {
            showNoHelpResult(binding.getRoot())
        } else {
            showRetryResult(binding.getRoot())
        }
        return binding.getRoot()
    }
    private fun showNoHelpResult(parent: View) {
        // Glide.with(parent) ties the image load to the lifecycle of that view.
        Glide.with(parent).asBitmap().load(R.drawable.ic_illustration_general_lock).into(resultIcon)
        resultTextView.setText(getString(R.string.unity_module_reg_no_help_body))
        tryAgainButton.setText(getString(R.string.screen_migration_finish_button))
        getHelpButton.setVisibility(View.GONE)
        // The result is set before finish() so that the activity's caller receives RESULT_OK.
        tryAgainButton.setOnClickListener { requireActivity().setResult(Activity.RESULT_OK); requireActivity().finish() }
    }
    private fun showRetryResult(parent: View) {
        Glide.with(parent).asBitmap().load(R.drawable.ic_illustration_bluetooth_lock).into(resultIcon)
        resultTextView.setText(getString(R.string.unity_module_reg_try_again_body))
        tryAgainButton.setText(getString(R.string.unity_module_reg_try_again_button_text))
        tryAgainButton.setOnClickListener {
            // parent is the binding root, and findNavController searches upward from it for the
            // NavController.
            navigateToCheckRegistration(parent)
        }
    }
    private fun navigateToCheckRegistration(parent: View) {
        // lockId is forwarded unchanged, so the next screen gets exactly the value read from the
        // arguments, null included.
        Navigation.findNavController(parent).navigate(UnityModuleRegistrationResultFragmentDirections.actionResultToCheckRegistration().setLockId(lockId))
    }
    private fun openTroubleshooting() {
        startActivity(brandedUrlCreator.createViewIntent(SupportArticle.MODULE_TROUBLESHOOTING))
    }
}
