/*
 * Collects a credential code, validates it through the shared activity-scoped view model on every
 * edit, and shows the result on a button. The watcher stores the latest text in codeText and calls
 * validateCode. The view model answers through codeBtnStateLiveData, which sets the button label
 * and enabled flag. codeText outlives the view, so a recreated view gets the old text back in
 * onCreateView, before onViewCreated attaches the watcher. A tap on the button navigates to
 * app_navigation in the main host.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCredentialRegisterCodeBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.google.android.material.textfield.TextInputEditText
import unnamed.Logger4
import unnamed.LoggerProvider

class RegisterCredentialCodeFragment : BaseFragment() {

    private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var credentialCodeButton: TextView
    private lateinit var credentialCodeButtonContainer: RippleFrameLayout
    private lateinit var codeView: TextInputEditText

    // Retain the text in the field.
    private var codeText: CharSequence? = null

    /**
     * Only onTextChanged acts; the other two callbacks are required by the interface.
     */
    private val codeWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            //Nothing here
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Nothing here
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Kept on the fragment so the text survives the view being recreated.
            codeText = s
            // Called on every keystroke; the verdict comes back through codeBtnStateLiveData, not
            // as a return value.
            registerCredentialForUserViewModel.validateCode(s.toString())
        }
    }


    companion object {
        @JvmStatic
        private val logger: Logger4 = LoggerProvider.getLogger(RegisterCredentialCodeFragment::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentCredentialRegisterCodeBinding.inflate(inflater, container, false)

        codeView = binding.registerCredentialCode
        credentialCodeButton = binding.registerCredentialCodeButton
        coordinatorLayout = binding.coordinatorLayoutF
        credentialCodeButtonContainer = binding.registerCredentialCodeButtonContainer

        // Runs before the watcher is attached, so putting the text back does not itself call
        // validateCode.
        codeView.setText(codeText)

        // The tap always navigates; whether a tap can happen depends on the enabled state set by
        // the observer.
        credentialCodeButtonContainer.setOnClickListener {
            Navigation.findNavController(
                requireActivity(),
                R.id.nav_host_fragment_container
            ).navigate(R.id.app_navigation)
        }

        return binding.root

    }

    override fun onDestroy() {
        // Detaches the watcher from the current codeView before the fragment is torn down.
        codeView.removeTextChangedListener(codeWatcher)
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        registerCredentialForUserViewModel = ViewModelProviders
            .of(requireActivity())
            .get(RegisterCredentialForUserViewModel::class.java)
        // This must come after the view model is assigned, because the watcher calls validateCode on
        // it.
        codeView.addTextChangedListener(codeWatcher)

        registerCredentialForUserViewModel.codeBtnStateLiveData.observe(viewLifecycleOwner) {
            // A null stringRes falls back to R.string.next, so a state with stringRes = null and
            // enabled = false shows that label with both views disabled.
            credentialCodeButton.setText(it.stringRes ?: R.string.next)
            credentialCodeButton.isEnabled = it.enabled
            credentialCodeButtonContainer.isEnabled = it.enabled
        }

    }
}
