/*
 * Runs a full-screen dialog flow that first asks a view model to check the lock and then, if told
 * so, to disconnect anyway. newInstance stores the bridge and lock ids as arguments, and
 * onViewCreated reads them to build the view model and observe its results. Progress hides the
 * content behind a spinner, and Success passes an event to handleViewState. Failure shows a
 * connection error dialog. The confirm button starts by calling checkMinLock, and an Unauthorized
 * event rewires it to call keepDisconnect.
 */
package com.bradalia.luna.ui.settings.lock

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDisconnectCoronadoBinding
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.ui.settings.viewmodel.DisconnectCoronadoFragmentViewModel
import com.bradalia.luna.ui.settings.viewmodel.DisconnectCoronadoFragmentViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import unnamed.LogProvider

/**
 * Dialog for disconnecting a Coronado.
 */
class DisconnectCoronadoFragment : BaseDialogFragment() {
    /**
     * Handlers are static helpers that take the fragment explicitly. They can reach its private
     * members because a companion object shares the class's private scope.
     */
    companion object {
        private val logger = LogProvider.create(DisconnectCoronadoFragment::class.java.simpleName)

        private const val BRIDGE_ID = "DisconnectCoronadoFragment:bridgeId"
        private const val LOCK_ID = "DisconnectCoronadoFragment:lockId"

        @JvmStatic
        fun newInstance(
                bridgeId: String,
                lockId: String,
        ): DisconnectCoronadoFragment {
            return DisconnectCoronadoFragment().apply {
                // onViewCreated treats either id missing from this bundle as fatal and finishes
                // the activity.
                arguments = Bundle(2).apply {
                    putString(BRIDGE_ID, bridgeId)
                    putString(LOCK_ID, lockId)
                }
            }
        }

        private fun dismissOnClick(fragment: DisconnectCoronadoFragment, view: View) {
            fragment.dismiss()
        }

        /**
         * The button starts with this handler. showDisconnectAction replaces it with
         * onDisconnectClick once an Unauthorized event arrives.
         */
        private fun onConfirmClick(fragment: DisconnectCoronadoFragment, view: View) {
            fragment.mViewModel.checkMinLock()
        }

        private fun onViewStateChanged(fragment: DisconnectCoronadoFragment, result: OperationResult<DisconnectCoronadoFragmentViewModel.Event>) {
            // Progress hides the content, while Success and Failure both restore it before acting.
            when (result) {
                is OperationResult.Progress -> {
                    logger.debug("view state processing")
                    fragment.showLoading()
                }

                is OperationResult.Success -> {
                    fragment.showContent()
                    fragment.handleViewState(
                            result.value as DisconnectCoronadoFragmentViewModel.Event
                    )
                }

                is OperationResult.Failure -> {
                    logger.error("view model error ${result.error}")
                    fragment.showContent()
                    // A failure keeps the button's current handler, so pressing it repeats the
                    // same step.
                    fragment.infoDialog.show()
                }
            }
        }

        /**
         * This is built once, through the lazy infoDialog, so repeated failures reuse one dialog.
         * requireContext means it must not be built before the fragment is attached.
         */
        private fun buildDialog(fragment: DisconnectCoronadoFragment): MaterialDialog {
            return MaterialDialog.Builder(fragment.requireContext())
                    .title(fragment.getString(R.string.connection_error_title))
                    .content(fragment.getString(R.string.connection_error_body))
                    .positiveText(R.string.dialog_generic_ok_button)
                    .build()
        }

        private fun onDisconnectClick(fragment: DisconnectCoronadoFragment, view: View) {
            fragment.mViewModel.keepDisconnect()
        }
    }

    /**
     * This is set in onCreateView, and the show helpers read it, so they are only valid while the
     * view exists.
     */
    private lateinit var mViewBinding: FragmentDisconnectCoronadoBinding

    /**
     * This is assigned only after both ids are found in onViewCreated. Otherwise it stays unset.
     */
    private lateinit var mViewModel: DisconnectCoronadoFragmentViewModel
    private val infoDialog: MaterialDialog by lazy { buildDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
                DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The cloned inflater styles this layout with AppTheme_Fullscreen over the activity, not
        // with the dialog theme set in onCreate.
        mViewBinding = FragmentDisconnectCoronadoBinding.inflate(
                inflater.cloneInContext(
                        ContextThemeWrapper(activity, R.style.AppTheme_Fullscreen)
                ),
                container,
                false
        )

        mViewBinding.header.apply {
            headerActionBarTitle.setText(R.string.wifi_settings_title)
            headerActionBarButton.setOnClickListener {
                dismissOnClick(
                        this@DisconnectCoronadoFragment,
                        it
                )
            }
        }

        // This first handler runs the check. showDisconnectAction later overwrites it, since a
        // view keeps one click listener.
        mViewBinding.disconnectCoronadoBtn.setOnClickListener {
            onConfirmClick(
                    this@DisconnectCoronadoFragment,
                    it
            )
        }

        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bridgeId = requireArguments().getString(BRIDGE_ID)
        val lockId = requireArguments().getString(LOCK_ID)

        // Without both ids the factory cannot be built, so the host activity is finished rather
        // than leaving the dialog without a view model.
        if (bridgeId == null || lockId == null) {
            logger.error("arguments get bridge or lock id is null, finish fragment")
            requireActivity().finish()
            return
        }

        // ViewModelProvider scoped to this fragment reuses an existing view model across
        // configuration changes and calls the factory only when none exists.
        mViewModel = ViewModelProvider(
                this,
                DisconnectCoronadoFragmentViewModelFactory(bridgeId, lockId)
        ).get(
                DisconnectCoronadoFragmentViewModel::class.java
        )

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so results
        // never touch a stale binding.
        mViewModel.getResult().observe(viewLifecycleOwner) { result ->
            onViewStateChanged(this@DisconnectCoronadoFragment, result)
        }
    }

    private fun handleViewState(viewState: DisconnectCoronadoFragmentViewModel.Event) {
        // LockDeleted and FactoryResetSuccess end the flow by finishing the host activity.
        // Unauthorized keeps the dialog open and changes what the button does.
        when (viewState) {
            is DisconnectCoronadoFragmentViewModel.Event.LockDeleted,
            is DisconnectCoronadoFragmentViewModel.Event.FactoryResetSuccess -> {
                requireActivity().finish()
            }

            is DisconnectCoronadoFragmentViewModel.Event.Unauthorized -> {
                showDisconnectAction()
            }
        }
    }

    private fun showContent() {
        mViewBinding.disconnectCoronadoProgressbar.visibility = View.GONE
        mViewBinding.disconnectCoronadoContent.visibility = View.VISIBLE
        mViewBinding.disconnectCoronadoBtn.visibility = View.VISIBLE
    }

    /**
     * While loading, the button is gone, so it cannot be pressed again until a Success or Failure
     * result restores it.
     */
    private fun showLoading() {
        mViewBinding.disconnectCoronadoProgressbar.visibility = View.VISIBLE
        mViewBinding.disconnectCoronadoContent.visibility = View.GONE
        mViewBinding.disconnectCoronadoBtn.visibility = View.GONE
    }

    /**
     * Text and listener are rewritten in place. Nothing restores the confirm handler, so for the
     * life of this view every later press calls keepDisconnect.
     */
    private fun showDisconnectAction() {
        mViewBinding.disconnectCoronadoBtn.text = getString(R.string.coronado_continue_to_disconnect)
        mViewBinding.disconnectCoronadoContent.text = getString(R.string.coronado_low_disconnect)
        mViewBinding.disconnectCoronadoBtn.setOnClickListener {
            onDisconnectClick(
                    this@DisconnectCoronadoFragment,
                    it
            )
        }
    }
}
