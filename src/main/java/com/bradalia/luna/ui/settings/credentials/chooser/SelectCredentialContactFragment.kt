/*
 * Collects a first and last name for the contact of a new credential. The continue button is
 * enabled only when both fields hold text. On continue, the fragment stores a User in an
 * activity-scoped view model and navigates to the days step, passing the credential type.
 * onCreateView binds the views and attaches one shared text watcher. onViewCreated fetches the
 * view model, reads the credential type from the arguments and colors the title. continueClick
 * relies on both having run.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSelectCredentialContactBinding
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.BaseFragment
import com.google.android.material.textfield.TextInputEditText
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.AugustUtils
import unnamed.Snackbar

/**
 * Displays the page where the user enters the name of the contact for a new credential
 */
class SelectCredentialContactFragment : BaseFragment() {
  /**
   * One watcher instance serves both name fields, so onDestroy can detach it using this same
   * reference.
   */
  private lateinit var listeners: TextWatcher
  private lateinit var coordinatorLayout: CoordinatorLayout
  private lateinit var firstNameField: TextInputEditText
  private lateinit var lastNameField: TextInputEditText
  private lateinit var continueButton: TextView
  /**
   * Assigned only in onViewCreated from the fragment arguments, so continueClick needs those
   * arguments to have been supplied.
   */
  private lateinit var credentialType: CredentialType
  private lateinit var titleMessage: TextView

  /**
   * Fetched from the activity, so the User set here is visible to any fragment that requests this
   * view model from the same activity.
   */
  private lateinit var selectCredentialContactViewModel: SelectCredentialContactViewModel

  private fun continueClick() {
    val firstName = firstNameField.text.toString()
    val lastName = lastNameField.text.toString()
    // Rechecked here even though the watcher disables the button; only zero-length text is
    // rejected, so a name of spaces passes.
    if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
      Snackbar
        .make(coordinatorLayout)
        .setTextRes(R.string.snackbar_name_fields_required)
        .setTextColor(Color.WHITE)
        .show()
      return
    }
    // Each half of the returned pair is resolved against resources below to give the strings that
    // build the User.
    val pair = AugustUtils.buildEditablePair(firstNameField.text!!, lastNameField.text!!)
    logger.log("Creating user with sanitized name ")
    // The credential type travels to the days step in the navigation bundle, not through the view
    // model.
    val extras = Bundle().apply {
      putSerializable("com.bradalia.credential_extras_type_key", credentialType)
    }
    selectCredentialContactViewModel.user.value =
      User(pair.first.resolveWith(resources), pair.second.resolveWith(resources))
    val navController =
      Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_container)
    // The navigation uses the activity's nav_host_fragment_container, not a controller found from
    // this fragment's own view.
    navController.navigate(R.id.action_selectContactFragment_to_selectCredentialDaysFragment, extras)
  }

  fun createTextWatcher() {
    listeners = object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {}
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      // Both fields are re-read on every change, so typing in either one updates the button; for
      // example "Ann" with an empty last name leaves it disabled.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val firstName = firstNameField.text.toString()
        val lastName = lastNameField.text.toString()
        continueButton.isEnabled = !(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName))
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    val binding = FragmentSelectCredentialContactBinding.inflate(inflater)
    firstNameField = binding.selectCredentialLock.userNameFirstNameField
    lastNameField = binding.selectCredentialLock.userNameLastNameField
    titleMessage = binding.selectCredentialContactTitleMessage
    continueButton = binding.selectCredentialContactContinue
    coordinatorLayout = binding.coordinatorLayoutF
    continueButton.setOnClickListener { continueClick() }
    createTextWatcher()
    // The same watcher is attached to both fields so either edit re-evaluates the pair.
    firstNameField.addTextChangedListener(listeners)
    lastNameField.addTextChangedListener(listeners)
    return binding.root
  }

  /**
   * This relies on the fields having been bound in onCreateView.
   */
  override fun onDestroy() {
    firstNameField.removeTextChangedListener(listeners)
    lastNameField.removeTextChangedListener(listeners)
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    selectCredentialContactViewModel =
      ViewModelProviders.of(requireActivity()).get(SelectCredentialContactViewModel::class.java)
    // The button stays disabled until the watcher sees text in both fields.
    continueButton.isEnabled = false
    this.arguments?.let { arg ->
      val args = SelectCredentialContactFragmentArgs.fromBundle(arg)
      credentialType = args.credentialType
      when (credentialType) {
        CredentialType.RF -> {
          val keyfobMessage = SpannableString(getString(R.string.select_keyfob_contact_title))
          val purpleColor = ForegroundColorSpan(resources.getColor(R.color.pale_purple_two))
          // The span covers only the last character; for a 20-character title it spans index 19 to
          // 20.
          keyfobMessage.setSpan(purpleColor, keyfobMessage.length - 1, keyfobMessage.length, 33)
          titleMessage.text = keyfobMessage
        }
        CredentialType.FINGER -> {
          val fingerprintMessage =
            SpannableString(getString(R.string.select_fingerprint_contact_title))
          // The fingerprint title gets the same last-character span with the same color resource
          // as the key fob title.
          val dayMonitorBlue = ForegroundColorSpan(resources.getColor(R.color.pale_purple_two))
          fingerprintMessage.setSpan(
            dayMonitorBlue,
            fingerprintMessage.length - 1,
            fingerprintMessage.length,
            33
          )
          titleMessage.text = fingerprintMessage
        }
        else -> {
          // Any other credential type logs and returns, leaving the layout's default title in
          // place.
          logger.log("credential type invalid")
          return
        }
      }
    }
  }

  companion object {
    /**
     * A single logger is shared by every instance of this fragment.
     */
    private val logger: Logger4 = LoggerProvider.getLogger(SelectCredentialContactFragment::class.java)
  }
}
