/*
 * Hosts a credential-registration wizard whose navigation graph, toolbar titles and leave-dialog
 * texts depend on which extras started it. onCreate picks one of two flows. House-id extras share
 * the lock and user pickers' view models and run the contactless graph. Lock-id plus user-id
 * extras hand both ids to RegisterCredentialForUserViewModel and run the standard graph. From then
 * on, navigation destination changes and the view model's register status both rewrite the toolbar
 * title. Back, up and close each decide between finishing at once and asking first through the
 * leave dialog.
 */
package com.bradalia.luna.ui.settings.credentials

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActionbarTransparentBinding
import com.bradalia.luna.databinding.ActivityRegisterCredentialBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.settings.credentials.chooser.SelectCredentialContactViewModel
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.Result
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * Owns no registration logic itself: it routes extras into view models and maps their state onto
 * toolbar and navigation.
 */
class RegisterCredentialForUserActivity : BaseActivity() {

    /**
     * Assigned only in the house flow, through setupViewModels.
     */
    lateinit var selectCredentialContactViewModel: SelectCredentialContactViewModel
    /**
     * Assigned in both flows, but after setupViewModels has registered observers that call into
     * it.
     */
    lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel
    lateinit var selectLockForCredentialViewModel: SelectLockForCredentialViewModel

    lateinit var navController: NavController

    /**
     * Set only for FINGER and RF credential types in onCreate; showLeaveDialog reads both.
     */
    lateinit var leaveDialogTitle: String
    lateinit var leaveDialogMessage: String
    lateinit var credentialType : CredentialType
    lateinit var toolbar: Toolbar
    lateinit var closeImage: ImageView
    lateinit var closeImageContainer: RippleFrameLayout



    /**
     * Order matters here: bindings and the content view must exist before findNavController can
     * locate the nav host. The graph must be set before anything reads currentDestination.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBinding = ActivityRegisterCredentialBinding.inflate(layoutInflater)
        val actionBarTransparentBinding:ActionbarTransparentBinding= viewBinding.headerActionBar
        toolbar =  actionBarTransparentBinding.headerToolbar
        closeImage = actionBarTransparentBinding.headerRightClose
        closeImageContainer = actionBarTransparentBinding.headerRightCloseContainer
        setContentView(viewBinding.root)
        applyStatusBarTint(requireViewById(R.id.coordinator), true)
        closeImageContainer.setOnClickListener { onCloseClicked(it) }
        // The callback stays enabled, so every system back press goes to handleBack instead of the
        // default pop.
        onBackPressedDispatcher.addCallback(this) { handleBackPressed(this) }
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_container)
        // The house extras are tested first. An intent carrying both house and lock extras
        // therefore takes the contactless flow.
        if (intent == null) {
            throw IllegalArgumentException("can't start activity ,need extra key ")
        } else {
            // house extras: contactless flow; lock + user extras: flow started from a user's access item
            if (intent.hasExtra(EXTRA_HOUSE_ID_KEY)
                && intent.hasExtra(EXTRA_CREDENTIAL_TYPE_KEY)
            ) {
                // hasExtra only proves the key exists, so a null string value still has to be
                // caught here. It ends the activity quietly instead of throwing.
                val houseId = intent.getStringExtra(EXTRA_HOUSE_ID_KEY)
                if (houseId == null) {
                    LOG.error("HouseId cannot be null to move ahead.")
                    finish()
                    return
                }
                // The LiveData observers registered here are only delivered once the activity is
                // started. By then registerCredentialForUserViewModel below has been assigned,
                // which is what onUserChanged and onLockChanged depend on.
                setupViewModels(houseId)
                // The factory flag true marks this as the contactless flow; the lock-and-user
                // branch passes false.
                registerCredentialForUserViewModel = ViewModelProvider(
                    this,
                    RegisterCredentialForUserViewModel.RegisterCredentialForUserViewModelFactory(true)
                ).get(RegisterCredentialForUserViewModel::class.java)
                val bundle = Bundle()
                // The extra must be a CredentialType, or this cast throws.
                credentialType = intent.getSerializableExtra(EXTRA_CREDENTIAL_TYPE_KEY) as CredentialType
                // Passed to the graph as start arguments so the start destination can read the
                // credential type under this key.
                bundle.putSerializable("com.bradalia.credential_extras_type_key", credentialType)

                registerCredentialForUserViewModel.credentialTypeLiveData.value = credentialType

                val navInflater = navController.navInflater
                val graph =
                    navInflater.inflate(R.navigation.nav_graph_register_credential_contact_less)
                // With the new bio flow flag, the contactless graph starts at
                // credentialContactLessFragment2 instead of its declared start.
                if (shouldShowNewBioFlow()){
                    graph.setStartDestination(R.id.credentialContactLessFragment2)
                }
                navController.setGraph(graph, bundle)
                if (CredentialType.RF == credentialType) {
                    toolbar.setTitle(R.string.siri_add_key_fob_title)
                } else {
                    toolbar.setTitle(R.string.fingerprint_toolbar_title_add)
                }
                LOG.debug("create Credential from invite contact less only ")
            } else if (intent.hasExtra(EXTRA_LOCK_ID_KEY)
                && intent.hasExtra(EXTRA_MANAGE_USER_ID_KEY)
                && intent.hasExtra(EXTRA_CREDENTIAL_TYPE_KEY)
            ) {
                // These ids are handed on to setLockAndUser. Its LiveData result is watched by
                // onDataResult, which ends the activity on failure.
                val lockId = intent.getStringExtra(EXTRA_LOCK_ID_KEY)
                val managedUserId = intent.getStringExtra(EXTRA_MANAGE_USER_ID_KEY)
                registerCredentialForUserViewModel = ViewModelProvider(
                    this,
                    RegisterCredentialForUserViewModel.RegisterCredentialForUserViewModelFactory(false)
                ).get(RegisterCredentialForUserViewModel::class.java)
                credentialType = intent.getSerializableExtra(EXTRA_CREDENTIAL_TYPE_KEY) as CredentialType
                registerCredentialForUserViewModel.credentialTypeLiveData.value = credentialType
                registerCredentialForUserViewModel.setLockAndUser(lockId, managedUserId)
                    .observe(this, ::onDataResult)
                navController.setGraph(R.navigation.nav_graph_register_credential)
                toolbar.setTitle(R.string.fingerprint_toolbar_title_enter_code)
                LOG.debug("create Credential from user access item click  ")
            } else {
                // Both branches failing means neither complete extra set is present, and startup
                // stops here.
                throw IllegalArgumentException("can't start activity ,need extra key ")
            }
        }

        setSupportActionBar(toolbar)
        // tint the navigation icon, the titles and the close icon
        val iconColor = resources.getColor(R.color.white_100)
        // The ?. skips tinting when the toolbar has no navigation icon at this point.
        toolbar.navigationIcon?.colorFilter =
            PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        toolbar.setTitleTextColor(iconColor)
        toolbar.setSubtitleTextColor(iconColor)
        closeImage.setColorFilter(iconColor)
        closeImageContainer.visibility = View.VISIBLE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // FINGER has two string sets, chosen by the new bio flow flag; RF has one. Any other type
        // only logs.
        when (credentialType) {
            CredentialType.FINGER -> {
                if (shouldShowNewBioFlow()) {
                    leaveDialogTitle = getString(R.string.msg_betterwelcome_leave)
                    leaveDialogMessage = getString(R.string.msg_betterwelcome_lost_data)
                } else {
                    leaveDialogTitle = getString(R.string.msg_asblomobus_leave)
                    leaveDialogMessage = getString(R.string.msg_asblomobus_lost_data)
                }
            }
            CredentialType.RF -> {
                leaveDialogTitle = getString(R.string.msg_betterwelcome_leave_fob)
                leaveDialogMessage = getString(R.string.msg_betterwelcome_lost_data_fob)
            }
            else -> LOG.debug("credential type is not supported type")
        }

        // Destination-driven titles. The status observer below may overwrite them, so the title
        // shown is whichever fired last.
        navController.addOnDestinationChangedListener { _, dest, _ ->
            when (dest.id) {
                R.id.disclaimerFragment -> {
                    toolbar.setTitle(R.string.disclaimer_title)
                }
                R.id.credentialContactLessFragment, R.id.credentialContactLessFragment3 -> {
                    if (CredentialType.RF == credentialType) {
                        toolbar.setTitle(R.string.siri_add_key_fob_title)
                    } else {
                        toolbar.setTitle(R.string.fingerprint_toolbar_title_add)
                    }
                }
                // Entering the add screen resets the view model's status to prepare. That status
                // change in turn sets the enter-code title through onStatusChanged.
                R.id.credentialAddFragment -> {
                    //set the status back to prepare
                    registerCredentialForUserViewModel.setRegisterStatus(
                        RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_PREPARE
                    )
                }
                R.id.credentialAddSuccessFragment -> {
                    toolbar.setTitle(R.string.fingerprint_toolbar_title_add_complete)
                }
                else -> {
                    //nothing to do
                    LOG.debug(" title text will according the status change ")
                }

            }

        }
        // Registered last, after every branch has assigned the view model this observer reads
        // from.
        registerCredentialForUserViewModel.registerStatusLiveData.observe(this, ::onStatusChanged)
    }

    /**
     * Maps each register status to a toolbar title. A null status or any status not listed falls
     * to the else branch and only logs.
     */
    private fun onStatusChanged(status: RegisterCredentialForUserViewModel.UiState.RegisterStatus?) {
        when (status) {
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_PREPARE -> {
                toolbar.setTitle(R.string.fingerprint_toolbar_title_enter_code)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_TWO_SEND_COMMAND_TO_LOCK -> {
                toolbar.setTitle(R.string.fingerprint_toolbar_title_add_handshake)
            }
            // Shares the enter-code title with STATUS_PREPARE.
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_CREATE_TO_SERVER -> {
                toolbar.setTitle(R.string.fingerprint_toolbar_title_enter_code)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_THREE_SUBMIT_TO_SERVER -> {
                toolbar.setTitle(R.string.fp_title_step_submit)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FOUR_SUBMIT_SUCCESS -> {
                toolbar.setTitle(R.string.fp_title_step_submit)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_SUCCESS -> {
                // The result is set once success is reached. A caller therefore sees RESULT_OK
                // even if the user leaves afterwards through finish or the leave dialog.
                setResult(RESULT_OK)
                toolbar.setTitle(R.string.fp_title_step_final)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FAIL_OTHERS -> {
                toolbar.setTitle(R.string.fp_title_fail_others)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_BLE_FAIL_TIMEOUT -> {
                toolbar.setTitle(R.string.fp_title_fail_lock_timeout)
            }
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_BLE_FAIL_DUPLICATE_RFID -> {
                toolbar.setTitle(R.string.fp_title_step_handshake_duplicate_already)
            }
            else -> {
                //nothing to do
                LOG.debug("no need do any work ")
            }
        }
    }


    /**
     * Checks run in order: start destination finishes with transition, finalStepFragment finishes,
     * an invite-started view model asks via dialog, else pop. For example, on a middle screen of
     * the lock flow with the flag false, the user lands on the previous destination.
     */
    override fun onSupportNavigateUp(): Boolean {
        val destination = navController.currentDestination
        if (destination != null) {
            if (navController.graph.startDestinationId == destination.id) {
                this.supportFinishAfterTransition()
                return true
            }
        }
        // Reached only when the current destination is not the graph's start.
        return if (navController.currentDestination!!.id==R.id.finalStepFragment){
            finish()
            true
        }else if (this.registerCredentialForUserViewModel.isFromInviteStarted()) {
            showLeaveDialog()
            true
        } else navController.navigateUp() || super.onSupportNavigateUp()
    }


    /**
     * Only a Failure reacts; any other result is ignored, leaving the wizard running.
     */
    private fun onDataResult(result: Result<Unit>) {
        if (result is Result.Failure) {
            LOG.error("get data wrong ")
            finish()
        }
    }


    //===========tools function==========================================================

    fun shouldShowNewBioFlow() = intent.getBooleanExtra(EXTRA_SHOW_NEW_BIO_FLOW, false)


    /**
     * Back from the start screen finishes the activity directly unless isFromInviteStarted is
     * true. From finalStepFragment it always finishes. Every other screen asks first, so back
     * never pops the nav stack itself.
     */
    private fun handleBack() {
        val destination = navController.currentDestination!!
        if (destination.id == navController.graph.startDestinationId) {
            if (registerCredentialForUserViewModel.isFromInviteStarted()) {
                showLeaveDialog()
            } else {
                finish()
            }
        } else if (destination.id == R.id.finalStepFragment){
            finish();
        } else {
            showLeaveDialog()
        }

    }

    /**
     * Only the positive button ends the activity, through onLeaveConfirmed. The negative button
     * has no handler here.
     */
    fun showLeaveDialog() {
        MaterialDialog.Builder(this)
            .title(leaveDialogTitle)
            .content(leaveDialogMessage)
            .positiveText(R.string.disclaimer_btn_cancel)
            .negativeText(R.string.cancel)
            .onPositive{ dialog,action -> onLeaveConfirmed(dialog,action) }
            .show()
    }

    /**
     * ViewModels obtained with this activity as owner are scoped to it, so later requests with the
     * same owner return these same instances. The !! in both observers means a null user or lock
     * emission throws.
     */
    fun setupViewModels(houseId: String) {
        selectCredentialContactViewModel =
            ViewModelProviders.of(this).get(SelectCredentialContactViewModel::class.java)
        selectCredentialContactViewModel.getSelectedUser().observe(this){
            user -> onUserChanged(user!!)
        }

        // The house id reaches the lock view model only through this factory.
        val factory: SelectLockForCredentialViewModel.SelectLockForCredentialFactory =
            SelectLockForCredentialViewModel.SelectLockForCredentialFactory(houseId)
        selectLockForCredentialViewModel =
            ViewModelProvider(this, factory).get(SelectLockForCredentialViewModel::class.java)
        selectLockForCredentialViewModel.selectedLockLiveData.observe(this){
            lock -> onLockChanged(lock!!)
        }
    }

    /**
     * Each selection is forwarded as it changes, so the last user and lock picked are what the
     * register view model holds.
     */
    private fun onUserChanged(userModel: User) {
        registerCredentialForUserViewModel.setUser(userModel)
    }

    private fun onLockChanged(lockModel: Lock) {
        registerCredentialForUserViewModel.setLock(lockModel)
    }

    /**
     * Both parameters are unused; confirming always finishes.
     */
    private fun onLeaveConfirmed(dialog: MaterialDialog, action: DialogAction) {
        finish()
    }

    fun showToolbar() {
        toolbar.visibility = View.VISIBLE
    }

    fun hideToolbar() {
        toolbar.visibility = View.GONE
    }

    /**
     * Unlike handleBack, the start destination finishes without consulting isFromInviteStarted.
     * Only middle screens show the leave dialog.
     */
    fun handleCloseAction() {
        val destination = navController.currentDestination!!
        when (destination.id) {
            navController.graph.startDestinationId -> {
                finish()
            }
            R.id.finalStepFragment->{
                finish()
            }else ->{
            showLeaveDialog()
            }
        }
    }

    private fun onCloseClicked(view: View?){
        handleCloseAction()
    }

    private fun handleBackPressed(callback: OnBackPressedCallback) {
        handleBack()
    }


    companion object {
        /**
         * These keys are shared by the intent builders below and the checks in onCreate, so
         * renaming one side alone breaks startup.
         */
        private const val EXTRA_LOCK_ID_KEY = "com.bradalia.lock_extras_key"
        private const val EXTRA_MANAGE_USER_ID_KEY = "com.bradalia.user_extras_key"
        private const val EXTRA_HOUSE_ID_KEY = "com.bradalia.house_extras_key"
        private const val EXTRA_CREDENTIAL_TYPE_KEY = "com.bradalia.credential_extras_key"
        private const val EXTRA_SHOW_NEW_BIO_FLOW = "SHOW_NEW_BIO_FLOW"
        private val LOG: Logger4 = LoggerProvider.getLogger(RegisterCredentialForUserActivity::class.java)

        /**
         * Create an intent to start the RegisterCredentialForUser activity
         */
        fun createLockIntent(
            context: Context,
            lockId: String,
            managedUserId: String,
            credentialType: CredentialType
        ): Intent {
            // Builds the lock-and-user flow intent. It carries no house id, so onCreate's second
            // branch handles it.
            return Intent(context, RegisterCredentialForUserActivity::class.java)
                .putExtra(EXTRA_LOCK_ID_KEY, lockId)
                .putExtra(EXTRA_MANAGE_USER_ID_KEY, managedUserId)
                .putExtra(EXTRA_CREDENTIAL_TYPE_KEY, credentialType)

        }

        /**
         * Builds the contactless flow intent; showNewBioFlow defaults to false, matching the
         * default read by shouldShowNewBioFlow.
         */
        fun createHouseIntent(context: Context, houseID: String, credentialType: CredentialType,showNewBioFlow:Boolean=false ): Intent {
            return Intent(context, RegisterCredentialForUserActivity::class.java)
                .putExtra(EXTRA_HOUSE_ID_KEY, houseID)
                .putExtra(EXTRA_CREDENTIAL_TYPE_KEY, credentialType)
                .putExtra(EXTRA_SHOW_NEW_BIO_FLOW, showNewBioFlow)
        }


    }
}
