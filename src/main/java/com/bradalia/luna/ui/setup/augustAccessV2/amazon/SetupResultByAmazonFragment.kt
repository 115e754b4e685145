/*
 * Shows the final screen of a partner setup flow and hands a result code back to the hosting
 * activity. The root view stays hidden until the view model's state LiveData delivers a Success
 * value. A Success or Canceled state chooses a SetupResultByAmazon, which is either navArgs.result
 * or a copy marked canceled. showResultState then lays out the views for that outcome, while a
 * Follow state opens its URL in a Custom Tab. Every button ends in finishWithResult. Exit cancels
 * the OAuth setup first, and both retries refresh the relationship first.
 */
package com.bradalia.luna.ui.setup.augustAccessV2.amazon

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.databinding.FragmentSetupResultByAmazonBinding
import com.bradalia.luna.ui.setup.augustAccessV2.PartnerSetupState
import com.bradalia.luna.utils.openPlayStoreListing
import com.bradalia.luna.utils.viewmodel.OperationResult

class SetupResultByAmazonFragment : BaseByAmazonFragment() {

    /**
     * Assigned in onCreateView. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: FragmentSetupResultByAmazonBinding

    /**
     * Written only by handleState, just before it calls showResultState. Calling showResultState
     * before a Success or Canceled state has arrived throws, because this property is still unset.
     */
    lateinit var mCurrentResultState: SetupResultByAmazon

    /**
     * Returns RESULT_CANCELED (0). The other handlers return 1, 2 and 3, which differ from both
     * RESULT_CANCELED and RESULT_OK (-1).
     */
    private fun onExitClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.cancelOAuthSetup(false, "exit-by-amazon_user")
        finishWithResult(Activity.RESULT_CANCELED)
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finishWithResult(1)
    }

    /**
     * Opens the listing before returning code 2, so the activity is launched while this fragment
     * still has its activity.
     */
    private fun onContinueClick(view: View) {
        openSetupUrl()
        finishWithResult(2)
    }

    /**
     * Takes the package name from navArgs.result and passes it to openPlayStoreListing on the
     * activity.
     */
    fun openSetupUrl() {
        val activity = requireActivity()
        activity.openPlayStoreListing(navArgs.result.getAppPackageName())
    }

    /**
     * Returns the same code 3 as onFailedRetryClick, so the caller cannot tell a canceled retry
     * from a failed one.
     */
    private fun onCanceledRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.refreshRelationship()
        finishWithResult(3)
    }

    private fun onFailedRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.refreshRelationship()
        finishWithResult(3)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mViewBinding = FragmentSetupResultByAmazonBinding.inflate(inflater, container, false).apply {
            mViewBinding = this
        }
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The primary button gets no listener here. showResultState attaches one for each outcome.
        mViewBinding.secondaryActionButton.setOnClickListener(this::onExitClick)
        mViewBinding.tertiaryActionButton.setOnClickListener(this::onCloseClick)

        // stays hidden until a result state arrives
        mViewBinding.root.visibility = View.GONE

        // The observer is tied to viewLifecycleOwner. When the view is recreated, LiveData
        // redelivers its latest value and the screen renders again.
        viewModel.getViewState().observe(viewLifecycleOwner, this::handleState)
    }

    private fun handleState(state: OperationResult<PartnerSetupState>) {
        when (state) {
            is OperationResult.Progress -> {
                // nothing to show while in progress
            }
            is OperationResult.Success<*> -> {
                // A value other than the three matched below leaves the screen unchanged.
                when (state.value) {
                    is PartnerSetupState.Success -> {
                        mCurrentResultState = navArgs.result
                        showResultState()
                    }
                    is PartnerSetupState.Canceled -> {
                        // The completion (which gives the outcome) and the state are replaced;
                        // navArgs.result itself keeps its original value for later Finished states.
                        mCurrentResultState = navArgs.result.copy(completion = "canceled", state = "canceled")
                        showResultState()
                    }
                    is PartnerSetupState.Follow -> {
                        val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
                        val customTabsIntent: CustomTabsIntent = builder.build()
                        // Launches the Custom Tab without changing this screen. The root stays in
                        // whatever visibility it had before.
                        customTabsIntent.launchUrl(requireActivity(), Uri.parse((state.value as PartnerSetupState.Follow).url))
                    }
                }
            }
            is OperationResult.Failure -> {
                // failures are not shown here
            }
        }
    }

    /**
     * Sets the result before navigating. navigateUp returns false when there is nothing to pop,
     * for example when this is the start destination, and in that case the activity finishes and
     * carries the code.
     */
    private fun finishWithResult(resultCode: Int) {
        requireActivity().setResult(resultCode)
        if (!findNavController().navigateUp()) {
            requireActivity().finish()
        }
    }

    /**
     * Each branch sets every view's visibility explicitly. This matters because a later state,
     * such as Canceled after Success, re-renders over the earlier layout. isInvisible keeps a
     * view's layout space, while isGone removes it.
     */
    fun showResultState() {
        mViewBinding.root.visibility = View.VISIBLE
        when (mCurrentResultState.getOutcome()) {
            SetupResultByAmazon.Outcome.SUCCEEDED_BY_AMAZON -> {
                mViewBinding.hero.isGone = false
                mViewBinding.heroOverlay.isGone = false
                mViewBinding.error.isInvisible = true

                mViewBinding.subtitle.isGone = false
                mViewBinding.description.isGone = false
                mViewBinding.description.text = getString(com.bradalia.luna.R.string.setupAugustAccessAmazonResultComplete, navArgs.partner.name)

                mViewBinding.primaryActionButton.isGone = false
                mViewBinding.primaryActionButton.text = getString(com.bradalia.luna.R.string.setupAugustAccessAmazonResultCompleteCta, navArgs.partner.name)
                mViewBinding.primaryActionButton.setOnClickListener(this::onContinueClick)

                // Hidden with INVISIBLE so its space is kept while the tertiary button shows.
                mViewBinding.secondaryActionButton.isInvisible = true

                mViewBinding.tertiaryActionButton.isGone = false
            }
            SetupResultByAmazon.Outcome.CANCELED_BY_AMAZON -> {
                mViewBinding.hero.isGone = false
                mViewBinding.heroOverlay.isGone = false
                mViewBinding.error.isInvisible = true

                mViewBinding.subtitle.isGone = true
                mViewBinding.description.isGone = false
                mViewBinding.description.text = getString(com.bradalia.luna.R.string.setupAugustAccessAmazonResultCanceled, navArgs.partner.name)

                mViewBinding.primaryActionButton.isGone = false
                mViewBinding.primaryActionButton.text = getString(com.bradalia.luna.R.string.common_retry)
                mViewBinding.primaryActionButton.setOnClickListener(this::onCanceledRetryClick)

                mViewBinding.secondaryActionButton.isGone = false

                mViewBinding.tertiaryActionButton.isInvisible = true
            }
            // The only outcome that hides the hero images and shows the error view instead.
            SetupResultByAmazon.Outcome.FAILED_BY_AMAZON -> {
                mViewBinding.hero.isInvisible = true
                mViewBinding.heroOverlay.isInvisible = true
                mViewBinding.error.isGone = false

                mViewBinding.subtitle.isGone = true
                mViewBinding.description.isGone = false
                mViewBinding.description.text = getString(com.bradalia.luna.R.string.setupAugustAccessAmazonResultFailed, navArgs.partner.name)

                mViewBinding.primaryActionButton.isGone = false
                mViewBinding.primaryActionButton.text = getString(com.bradalia.luna.R.string.common_retry)
                mViewBinding.primaryActionButton.setOnClickListener(this::onFailedRetryClick)

                mViewBinding.secondaryActionButton.isGone = false

                mViewBinding.tertiaryActionButton.isInvisible = true
            }
        }
    }

    companion object

}
