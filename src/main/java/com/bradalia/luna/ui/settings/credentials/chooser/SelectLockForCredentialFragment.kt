/*
 * Lets the user pick a lock for a new fingerprint or RF credential, then moves on to the next
 * screen. The view model is scoped to the activity. onViewCreated reads the credential type
 * argument to choose which live list to observe, and each list emission rebuilds the adapter.
 * Tapping a row records the choice through the view model and enables Continue. Continue reads
 * supportsSchedulePerUser and then either navigates at once or asks for confirmation first. The
 * button is disabled while a step is pending and is enabled again after navigating, on a failure,
 * or when the dialog is declined or cancelled.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSelectCredentialLockBinding
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.orchestra.util.lockchooser.model.adapter.LockChooserAdapter
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.Result
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.LockListItem
import unnamed.Snackbar

class SelectLockForCredentialFragment: BaseFragment(), LockChooserAdapter.Callbacks{

    /**
     * Assigned in onViewCreated, after onCreateView has attached the click listener that reads it.
     * The listener can only fire once the view is shown, so the property is set by then.
     */
    lateinit var selectLockForCredentialViewModel: SelectLockForCredentialViewModel
    lateinit var lockList : RecyclerView
    /**
     * Replaced on every list emission that carries data. onLockChosen notifies whichever adapter
     * is current at the time of the tap.
     */
    internal lateinit var lockChooserAdapter: LockChooserAdapter
    lateinit var continueButton: TextView
    lateinit var titleMessage : TextView
    lateinit var coordinatorLayout: CoordinatorLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding: FragmentSelectCredentialLockBinding = FragmentSelectCredentialLockBinding.inflate(inflater, container, false)
        lockList = binding.chooseLockList
        continueButton = binding.selectCredentialLockContinue
        coordinatorLayout = binding.coordinatorLayoutF
        titleMessage = binding.selectCredentialLockTitleMessage

        // Disabling the button first blocks repeated taps while the check, the dialog or the
        // navigation is still pending.
        continueButton.setOnClickListener {
            continueButton.isEnabled = false
            selectLockForCredentialViewModel.refreshSelectedLock()
            // supportsSchedulePerUser decides the route. True navigates at once, false asks for confirmation first,
            // and a failure only shows an error.
            when (val result = selectLockForCredentialViewModel.supportsSchedulePerUser) {
                is Result.Success -> when (result.value) {
                    true -> observeNavigation()
                    false -> showLockDialog()
                }
                is Result.Failure -> {
                    continueButton.isEnabled = true
                    Snackbar.make(coordinatorLayout)
                        .setTextRes(R.string.general_error)
                        .setDuration(-1)
                        .show()
                }
            }
        }

        return binding.root
    }

    /**
     * Shown only when supportsSchedulePerUser is a success holding false. Proceed continues with
     * the same navigation as the true case, while Cancel or dismissing the dialog only enables
     * Continue again so the user can choose another lock.
     */
    fun showLockDialog() {
        MaterialDialog.Builder(requireActivity())
            .title(R.string.scan_lock_pairing_dialog_title)
            .content(R.string.scan_lock_no_camera_lock_message)
            .positiveText(R.string.dialogs_proceed_button)
            .negativeText(R.string.dialogs_cancel_button)
            .onPositive { _, _ -> observeNavigation() }
            .onNegative { _, _ -> continueButton.isEnabled = true }
            .cancelListener { continueButton.isEnabled = true }
            .show()
    }

    /**
     * Adds an observer, tied to the view lifecycle, to the LiveData that navigationTarget returns.
     * On success it finds the NavController through the view id from resId and navigates to
     * contentId. On failure it shows the general error. In both cases Continue is enabled again.
     */
    fun observeNavigation() {
        selectLockForCredentialViewModel.navigationTarget().observe(viewLifecycleOwner) { result: Result<SelectLockForCredentialViewModel.NavClass> ->
            when (result) {
                is Result.Success -> {
                    val result = result.value
                    val controller =
                        Navigation.findNavController(requireActivity(), result.resId())
                    controller.navigate(result.contentId())
                    continueButton.isEnabled = true
                }
                is Result.Failure -> {
                    continueButton.isEnabled = true
                    Snackbar.make(coordinatorLayout)
                        .setTextRes(R.string.general_error)
                        .setDuration(-1)
                        .show()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With activity scope, this fragment shares one view model instance with the activity's
        // other fragments, and that instance outlives this fragment's view.
        selectLockForCredentialViewModel =
            ViewModelProviders.of(requireActivity())[SelectLockForCredentialViewModel::class.java]

        lockList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val divider = resources.getDrawable(R.drawable.divider_settings)
        dividerItemDecoration.setDrawable(divider!!)
        lockList.addItemDecoration(dividerItemDecoration)

        // With no arguments the method stops here. The title keeps its layout text, no list is
        // observed, and the list stays empty.
        val args = arguments ?: return
        val selectDoorLockFragmentArgs = SelectLockForCredentialFragmentArgs.fromBundle(args)
        when (selectDoorLockFragmentArgs.getCredentialType()) {
            CredentialType.FINGER -> {
                val spannableString = SpannableString(getString(R.string.add_fingerprint_choose_lock_title))
                // Colors only the last character of the title green. For example, a 20-character
                // string gets a span from 19 to 20.
                spannableString.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.status_green)),
                    spannableString.length - 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                titleMessage.text = spannableString
                // Fingerprint mode observes progressLiveData and RF mode observes
                // deviceResourcesLiveData. Both go through the same list handling.
                selectLockForCredentialViewModel.progressLiveData.observe(
                    viewLifecycleOwner,
                    this::handleFingerprintLocks
                )
            }
            CredentialType.RF -> {
                val spannableString = SpannableString(getString(R.string.add_rf_choose_lock_title))
                spannableString.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.status_green)),
                    spannableString.length - 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                titleMessage.text = spannableString
                selectLockForCredentialViewModel.deviceResourcesLiveData
                    .observe(viewLifecycleOwner, this::handleCredentialLocks)
            }
            else -> LOG.error("credential type invalid")
        }
    }

    /**
     * When an emission carries data, a new layout manager and a new adapter are built from the
     * full list, so the previous adapter is dropped. When data is null, Continue is disabled, and
     * the message is logged only if the status is ERROR. For example, a null-data emission with
     * any other status disables the button and logs nothing.
     */
    private fun handleCredentialLocks(locks: Resource<List<LockListItem>>) {
        val data = locks.data
        if (data != null) {
            // Replaces the manager set in onViewCreated. The default LinearLayoutManager is also
            // vertical.
            lockList.layoutManager = LinearLayoutManager(requireContext())
            lockChooserAdapter = LockChooserAdapter(locks.data, this@SelectLockForCredentialFragment)
            lockList.adapter = lockChooserAdapter
        } else {
            continueButton.isEnabled = false
            if (locks.status == Status.ERROR) {
                LOG.error(locks.message)
            }
        }
    }

    /**
     * Same handling as handleCredentialLocks, for the fingerprint lock list.
     */
    private fun handleFingerprintLocks(locks: Resource<List<LockListItem>>) {
        val data = locks.data
        if (data != null) {
            lockList.layoutManager = LinearLayoutManager(requireContext())
            lockChooserAdapter = LockChooserAdapter(locks.data, this@SelectLockForCredentialFragment)
            lockList.adapter = lockChooserAdapter
        } else {
            continueButton.isEnabled = false
            if (locks.status == Status.ERROR) {
                LOG.error(locks.message)
            }
        }
    }

    /**
     * The index update runs before selectLock, and the row it returns is redrawn on the current
     * adapter. Continue is enabled after every row tap.
     */
    override fun onLockChosen(lock: Lock) {
        // updateSelectionIndex gives the row to redraw, or null when no row needs refreshing.
        val position = selectLockForCredentialViewModel.updateSelectionIndex(lock)
        if (position != null) {
            lockChooserAdapter.notifyItemChanged(position.toInt())
        }
        selectLockForCredentialViewModel.selectLock(lock)
        continueButton.isEnabled = true
    }

    companion object {
        /**
         * A single logger held by the companion object and shared by all instances, used for an
         * invalid credential type and for list errors.
         */
        private val LOG: Logger4 = LoggerProvider.getLogger(SelectLockForCredentialFragment::class.java)
    }
}
