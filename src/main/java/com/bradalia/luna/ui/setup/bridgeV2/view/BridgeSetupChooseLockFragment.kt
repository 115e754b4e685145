/*
 * Lists the locks a bridge can be set up with and reports the user's choice, or the lack of locks,
 * to the host activity. A view model built from the setupBridgeType navigation argument loads the
 * locks and publishes its result through LiveData. The observer in onViewCreated turns each result
 * into screen state. Progress shows only the spinner, while Failure or NoLocks sends a NO_LOCKS
 * step to the host. Row taps reach the view model through onLockChosen, and the SelectLock state
 * that follows controls the positive button, which sends the bridge type updated with the chosen
 * lock id.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentBridgeSetupChooseLockBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeErrorType
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupChooseLockAdapter
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupChooseLockViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupChooseLockViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.ui.setup.bridgeV2.model.AvailableLocksItem
import unnamed.BridgeSetupChooseLockListener
import unnamed.ConditionalDividerFactory
import unnamed.LogFactory

class BridgeSetupChooseLockFragment : BaseFragment(), BridgeSetupChooseLockListener {

    companion object {
        private val LOG = LogFactory.getLogger(BridgeSetupChooseLockFragment::class.java.simpleName)
    }

    private val navArgs: BridgeSetupChooseLockFragmentArgs by navArgs()
    /**
     * The factory reads navArgs, so this delegate is resolved lazily on first access, once the
     * fragment's arguments are available.
     */
    private val viewModel: BridgeSetupChooseLockViewModel by viewModels { BridgeSetupChooseLockViewModelFactory(navArgs.setupBridgeType) }
    private lateinit var mViewBinding: FragmentBridgeSetupChooseLockBinding
    /**
     * Row taps come back through onLockChosen, which forwards the choice to the view model.
     */
    private val adapter: BridgeSetupChooseLockAdapter = BridgeSetupChooseLockAdapter(this)

    override fun onLockChosen(item: AvailableLocksItem) {
        viewModel.selectItem(item)
    }

    interface BridgeSetupStepListener {
        fun onStep(currentStep: BridgeSetupStep)
    }

    /**
     * Set in onAttach and cleared in onDetach, and every call uses ?. so that a step raised while
     * the fragment is detached is dropped.
     */
    private var listener: BridgeSetupStepListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement BridgeSetupStepListener makes attaching throw
        // IllegalStateException.
        if (context is BridgeSetupStepListener) {
            listener = context
        } else {
            throw IllegalStateException("Context $context does not implement interface ${BridgeSetupStepListener::class.qualifiedName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater,container,savedInstanceState)
        mViewBinding = FragmentBridgeSetupChooseLockBinding.inflate(inflater, container,false)
        mViewBinding = FragmentBridgeSetupChooseLockBinding.bind(mViewBinding.root)
        // The list is freshly inflated on each onCreateView, so adding the divider here does not
        // stack decorations across view recreations.
        mViewBinding.chooseLockForBridgeRecycleView.addItemDecoration(
            ConditionalDividerFactory.createConditionalDivider(
                requireContext()
            )
        )
        // The adapter belongs to the fragment rather than the view, so the same instance is
        // reattached whenever the view is recreated.
        mViewBinding.chooseLockForBridgeRecycleView.adapter = adapter
        return mViewBinding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to viewLifecycleOwner, so a recreated view receives the latest
        // result again and no observer outlives its view.
        viewModel.result.observe(viewLifecycleOwner) { state ->
            when (state) {
                is OperationResult.Progress<*> -> {
                    mViewBinding.apply {
                        chooseLockForBridgeRecycleView.visibility = View.GONE
                        chooseDeviceForBridgeTitle.visibility = View.GONE
                        chooseLockForBridgePositiveContainer.visibility = View.GONE
                        loadingProgress.visibility = View.VISIBLE
                    }
                }

                is OperationResult.Failure -> {
                    // Failure shows no error on this screen: it is logged and the host receives
                    // the same NO_LOCKS step that an empty result produces.
                    LOG.error("get available locks error ${state.error.message}")
                    listener?.onStep(
                        BridgeSetupStep.BridgeSetupChooseLock(
                            navArgs.setupBridgeType,
                            BridgeErrorType.NO_LOCKS)
                    )
                }

                is OperationResult.Success<*> -> {
                    mViewBinding.apply {
                        // Every Success state, NoLocks included, undoes the hiding that Progress
                        // applied.
                        loadingProgress.visibility = View.GONE
                        chooseLockForBridgeRecycleView.visibility = View.VISIBLE
                        chooseDeviceForBridgeTitle.visibility = View.VISIBLE
                        chooseLockForBridgePositiveContainer.visibility = View.VISIBLE

                        when (val uiState = state.value) {
                            is BridgeSetupChooseLockViewModel.UiState.AvailableLocks -> {
                                adapter.setItems(uiState.availableLocks)
                            }
                            is BridgeSetupChooseLockViewModel.UiState.NoLocks -> {
                                listener?.onStep(
                                    BridgeSetupStep.BridgeSetupChooseLock(
                                        navArgs.setupBridgeType,
                                        BridgeErrorType.NO_LOCKS)
                                )
                            }
                            is BridgeSetupChooseLockViewModel.UiState.SelectLock ->{
                                // The button stays disabled until the view model reports a
                                // selected lock.
                                chooseLockForBridgePositiveButton.isEnabled = uiState.selected
                                chooseLockForBridgePositiveButton.setOnClickListener {
                                    // This reads the state captured by this delivery. The branch
                                    // already matched SelectLock, so the safe cast cannot yield
                                    // null, and each new SelectLock replaces the click listener.
                                    val lockState =
                                        (state as OperationResult.Success<*>).value as? BridgeSetupChooseLockViewModel.UiState.SelectLock
                                    // If the bridge type is T and the chosen id is X, the host
                                    // receives BridgeSetupChooseLock(T.updateLockId(X), null), and
                                    // the null error type sets it apart from the NO_LOCKS steps.
                                    listener?.onStep(
                                        BridgeSetupStep.BridgeSetupChooseLock(navArgs.setupBridgeType.updateLockId(lockState!!.selectLockId), null)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
