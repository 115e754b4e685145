/*
 * Lets the user remove one RF or fingerprint credential that a managed user holds on a lock.
 * Callers build the launch Intent with createIntent. onCreate reads those extras, creates the view
 * model through its factory, labels the screen by credential type and observes two LiveData
 * streams. deviceResourcesLiveData drives the loading state and shows the remove button once the
 * credential arrives. The button opens a confirmation dialog that calls unregisterCredential, and
 * statusLiveData then either closes the screen or brings the button back with a failure message.
 */
package com.bradalia.luna.ui.settings.credentials

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActionbarLightBinding
import com.bradalia.luna.databinding.ActivityUnregisterCredentialBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel.Companion.UnregisterStatus
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.Snackbar

class UnregisterCredentialActivity : BaseActivity() {
  companion object {
    val logger: Logger = LoggerFactory.getLogger(UnregisterCredentialActivity::class.java)
    private const val KEY_LOCK_ID = "com.bradalia.lock_extras_key"
    private const val KEY_USER_ID = "com.bradalia.user_extras_key"
    private const val KEY_CREDENTIAL = "com.bradalia.credential_extras_key"

    /**
     * Puts the three extras onCreate expects. The credential type travels as a Serializable extra
     * and is cast back in onCreate, so it must be present even though only the lock and user keys
     * are checked up front.
     */
    fun createIntent(
      context: Context,
      lockId: String,
      managedUserId: String,
      credentialType: CredentialType
    ): Intent {
      return Intent(context, UnregisterCredentialActivity::class.java)
          .putExtra(KEY_LOCK_ID, lockId)
          .putExtra(KEY_USER_ID, managedUserId)
          .putExtra(KEY_CREDENTIAL, credentialType)
    }
  }

  private lateinit var coordinatorLayout: CoordinatorLayout
  lateinit var unregisterCredentialViewModel: UnregisterCredentialViewModel
  private lateinit var unRegisterButton: RippleFrameLayout
  private lateinit var unRegisterTextView: TextView
  private lateinit var unRegisterMessage: TextView
  private lateinit var progressBar : ProgressBar
  private lateinit var toolbar: Toolbar
  private lateinit var closeImageContainer: RippleFrameLayout
  /**
   * These strings are set only in the RF and FINGER branches of onCreate, and the dialog and
   * failure Snackbar read them later.
   */
  private lateinit var resultFailString: String
  private lateinit var credentialType: CredentialType
  private lateinit var unregisterDialogMessage: String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val アクティビティ内: ActivityUnregisterCredentialBinding =
        ActivityUnregisterCredentialBinding.inflate(layoutInflater)

    coordinatorLayout = アクティビティ内.coordinatorLayoutF
    unRegisterButton = アクティビティ内.unregisterCredentialNeutralLight
    unRegisterTextView = アクティビティ内.unregisterCredentialTextButton
    unRegisterMessage = アクティビティ内.unregister2FAMessage
    progressBar = アクティビティ内.progress

    val headerBinding: ActionbarLightBinding = アクティビティ内.headerActionBar
    toolbar = headerBinding.headerToolbar
    closeImageContainer = headerBinding.headerRightCloseContainer

    setContentView(アクティビティ内.root)

    // Any launch that skips createIntent fails here, before a view model is built or anything is
    // observed.
    if (intent == null || !intent.hasExtra(KEY_LOCK_ID) || !intent.hasExtra(KEY_USER_ID)) {
      throw IllegalArgumentException("can't start activity ,need extra key ")
    }
    val lockId = intent.getStringExtra(KEY_LOCK_ID)
    val userId = intent.getStringExtra(KEY_USER_ID)
    // getStringExtra can still give null if the key holds a null or non-String value, and in that
    // case the screen logs and closes instead of continuing.
    if (lockId != null && userId != null) {
      credentialType = intent.getSerializableExtra(KEY_CREDENTIAL) as CredentialType

      val factory : UnregisterCredentialViewModel.UnregisterCredentialViewModelFactory =
        UnregisterCredentialViewModel.UnregisterCredentialViewModelFactory(lockId, userId, credentialType)
      // ViewModelProvider hands back the same view model across configuration changes, so the
      // factory's lock, user and type arguments take effect only when it is first created.
      unregisterCredentialViewModel = ViewModelProvider(this, factory)
          .get(UnregisterCredentialViewModel::class.java)
      logger.debug("create rid from user access item click  ")
      closeImageContainer.visibility = View.VISIBLE
      when (credentialType) {
        CredentialType.RF -> {
          toolbar.title = getString(R.string.rfid)

          resultFailString = getString(R.string.rfid_result_failure)

          unRegisterTextView.text = getString(R.string.rfid_unregister_fob_button_txt)
          unregisterDialogMessage = getString(R.string.unregister_rf_dialog_message)
        }
        CredentialType.FINGER -> {
          toolbar.title = getString(R.string.fingerprint)

          resultFailString = getString(R.string.fingerprint_result_failure)

          unRegisterTextView.text = getString(R.string.fingerprint_unregister_fob_button_txt)
          unregisterDialogMessage = getString(R.string.unregister_finger_dialog_message)
        }
        else -> logger.error("init credential type error, is not rf or finger print")
      }

      closeImageContainer.visibility = View.VISIBLE
      setSupportActionBar(toolbar)
      supportActionBar?.setDisplayHomeAsUpEnabled(true)
      toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

      // Both the button and the spinner start hidden, and the first Resource emitted decides which
      // of them appears.
      unRegisterButton.visibility = View.GONE
      progressBar.visibility = View.GONE
      // Observing with this activity as owner means the handlers run only while it is started, and
      // they stop when it is destroyed.
      unregisterCredentialViewModel.deviceResourcesLiveData.observe(this, this::handleUnregisterResource)
      unregisterCredentialViewModel.statusLiveData.observe(this, this::handleUnregisterStatus)
      unRegisterButton.setOnClickListener { showUnregisterDialog() }
      closeImageContainer.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    } else {
      logger.error("lock id or user id is null ")
      finish()
    }
  }


  /**
   * Switches between loading, ready and error states for the credential being viewed. SUCCESS
   * assumes data is non-null.
   */
  private fun handleUnregisterResource(resource: Resource<Credential>) {
    when (resource.status) {
      Status.SUCCESS -> {
        progressBar.visibility = View.GONE
        unRegisterButton.visibility = View.VISIBLE
        val credential = resource.data!!
        // The comparison with true treats a null hasRFID2FACode the same as false, and both hide
        // the two-factor message.
        if (credential.hasRFID2FACode == true) {
          unRegisterMessage.visibility = View.VISIBLE
        } else {
          unRegisterMessage.visibility = View.GONE
        }

      }
      // The button stays hidden after a load error, so the only way onward is to leave the screen.
      Status.ERROR -> {
        unRegisterButton.visibility = View.GONE
        progressBar.visibility = View.GONE
        Snackbar.make(coordinatorLayout)
            .setTextRes(R.string.problem_occurred)
            .setDuration(Snackbar.LENGTH_SHORT)
            .show()
      }
      Status.LOADING -> {
        unRegisterButton.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
      }
      else -> logger.error("got error , won't response this status ")
    }
  }

  /**
   * A null status or any unlisted value falls to the else branch and is only logged.
   */
  private fun handleUnregisterStatus(statusUnregister: UnregisterStatus?) {
    when (statusUnregister) {
      // No result is set, so the caller receives the default RESULT_CANCELED and stays open,
      // unlike the branch below.
      UnregisterStatus.STATUS_SUCCESS -> {
        logger.info("remove the credential success ,finish current activity")
        finish()
      }
      UnregisterStatus.STATUS_CREDENTIAL_ONLY_SUCCESS -> {
        logger.info("remove the credential only user success ,finish current activity and access management activity")
        // RESULT_OK tells the calling screen to close as well
        setResult(Activity.RESULT_OK)
        finish()
      }
      // The button is shown again so the user can retry, and the type-specific failure text chosen
      // in onCreate is displayed.
      UnregisterStatus.STATUS_FAIL -> {
        unRegisterButton.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        Snackbar.make(coordinatorLayout)
            .setText(resultFailString)
            .setDuration(Snackbar.LENGTH_SHORT)
            .show()
      }
      else -> logger.info("this is the other status , no need ")
    }
  }

  /**
   * Asks for confirmation before anything is sent, and dismissing or cancelling leaves the screen
   * unchanged.
   */
  private fun showUnregisterDialog() {
    MaterialDialog.Builder(this)
        .title(R.string.remove)
        .content(unregisterDialogMessage)
        .positiveText(R.string.dialog_send_message_goto_accept)
        .negativeText(R.string.cancel)
        .onPositive { _, _ ->
          unRegisterButton.visibility = View.GONE
          // The button is hidden before the request starts so a second tap cannot send another. It
          // reappears only when statusLiveData reports STATUS_FAIL.
          progressBar.visibility = View.VISIBLE
          unregisterCredentialViewModel.unregisterCredential()
        }
        .show()
  }
}
