/*
 * Hosts the Amazon setup navigation graph for one partner and reflects the setup outcome Amazon
 * reported. The partner and the Amazon result come in as intent extras, built by createIntent and
 * read back through navArgs. The same arguments are then handed to the graph. The activity
 * observes the partner view model. When partner state loads, it pushes the stored result into the
 * result fragment and colours the toolbar. A canceled state recolours the toolbar as a cancel, and
 * a follow state closes the screen.
 */
package com.bradalia.luna.ui.setup.augustAccessV2.amazon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.navigation.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityKeyByAmazonBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.ui.setup.augustAccessV2.PartnerSetupState
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModel
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModelFactory
import androidx.navigation.findNavController
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ViewBindingLazy

/**
 * Shows the outcome of a partner setup that was completed through Amazon.
 */
class KeyByAmazonPartnerActivity : BaseActivity() {

    val binding: ActivityKeyByAmazonBinding by ViewBindingLazy(
        ActivityKeyByAmazonBinding::class, this
    )

    /**
     * Read from the intent extras, so both the partner and the Amazon result must have been put
     * there, as createIntent does.
     */
    private val args: BaseByAmazonFragmentArgs by navArgs()
    private val viewModel: WorksWithPartnerViewModel by viewModels {
        // The factory needs args.partner, so the view model is first touched in onCreate, once the
        // intent is available.
        WorksWithPartnerViewModelFactory(application, args.partner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val navController = findNavController(binding.fragmentContainer.id)
        // The graph gets the activity's own argument bundle, so its start destination sees the
        // same partner and result.
        navController.setGraph(R.navigation.navigation_amazon_setup, args.toBundle())

        binding.orchestraToolbar.setTitle(args.partner.name)
        binding.orchestraToolbar.mMenuIcIv.isVisible = true
        binding.orchestraToolbar.mRightIcIv.isInvisible = true

        binding.orchestraToolbar.setMenuClickListener {
            // Result code 3 is returned for every outcome, so the caller cannot tell success from
            // failure by this code.
            setResult(3)
            finish()
        }

        viewModel.getViewState().observe(this) { result ->
            when (result) {
                is OperationResult.Success<*> -> {
                    when (val data = result.value) {
                        is PartnerSetupState.PartnerViewState -> {
                            handleViewState(viewState = data)
                            // The result fragment is filled first, then the toolbar is styled from
                            // the unmodified Amazon result.
                            updateToolbarForResult(args.result)
                        }
                        is PartnerSetupState.Canceled -> updateToolbarForResult(
                            args.result.copy(completion = "canceled")
                        )
                        is PartnerSetupState.Follow -> finish()
                        else -> Unit
                    }
                }
                is OperationResult.Progress<*> -> Unit
                is OperationResult.Failure -> Unit
            }
        }
    }

    fun applySuccessToolbar() {
        binding.orchestraToolbar.mTitleTv.setTextColor(getColor(R.color.august_green))
        binding.orchestraToolbar.mMenuIcIv.setImageDrawable(getDrawable(R.drawable.ic_check))
    }

    fun applyFailureToolbar() {
        binding.orchestraToolbar.mTitleTv.setTextColor(getColor(R.color.august_red))
        binding.orchestraToolbar.mMenuIcIv.setImageDrawable(getDrawable(R.drawable.ic_cancel))
    }

    fun updateToolbarForResult(result: SetupResultByAmazon) {
        // Canceled shares the green check styling with success; only a failed outcome, meaning any
        // completion other than success or canceled, gets red text and the cancel icon.
        when (result.getOutcome()) {
            SetupResultByAmazon.Outcome.SUCCEEDED_BY_AMAZON,
            SetupResultByAmazon.Outcome.CANCELED_BY_AMAZON -> applySuccessToolbar()
            SetupResultByAmazon.Outcome.FAILED_BY_AMAZON -> applyFailureToolbar()
        }
    }

    /** The partner's state is loaded: the result screen shows the outcome Amazon reported. */
    fun handleViewState(viewState: PartnerSetupState.PartnerViewState) {
        // Goes from the nav host fragment to its current primary fragment and returns quietly
        // unless that is the result screen.
        val result = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
            ?.childFragmentManager?.primaryNavigationFragment as? SetupResultByAmazonFragment ?: return
        // The state must be set before showResultState, which renders from it.
        result.mCurrentResultState = args.result
        result.showResultState()
    }

    companion object {
        val LOG: Logger4 = LoggerProvider.getLogger(KeyByAmazonPartnerActivity::class.java.simpleName)

        fun createIntent(
            context: Context,
            partner: AugustAccessPartner,
            setupResultByAmazon: SetupResultByAmazon
        ): Intent {
            return Intent(context, KeyByAmazonPartnerActivity::class.java).apply {
                val args = BaseByAmazonFragmentArgs
                    .Builder(partner, setupResultByAmazon)
                    .build()
                // These extras are exactly what navArgs parses back in the new activity.
                putExtras(args.toBundle())
            }
        }
    }
}
