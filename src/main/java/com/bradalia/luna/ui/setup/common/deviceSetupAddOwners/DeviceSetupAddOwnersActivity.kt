/*
 * Lets the user choose owners to add to a lock or doorbell during setup, and reports the outcome
 * to the caller through the activity result. The launching intent carries either a lock id or a
 * doorbell id, and both are passed to the view model factory. Owners from the view model fill the
 * list, and an empty list ends the screen at once with RESULT_OK. Saving sends the adapter's
 * selected owners to the lock or doorbell call; when getOwnersAdded reports true, the save button
 * becomes a done button. Back and toolbar navigation end with RESULT_CANCELED.
 */
package com.bradalia.luna.ui.setup.common.deviceSetupAddOwners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityDeviceSetupAddOwnersBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result
import unnamed.Logger4
import unnamed.LoggerProvider

class DeviceSetupAddOwnersActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar
    private var lockId: String? = null
    private var doorbellId: String? = null
    private val owners = ArrayList<User>()
    private lateinit var viewModel: DeviceSetupAddOwnersViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DeviceSetupOwnersAdapter
    private lateinit var headerTitle: TextView
    private lateinit var saveButton: TextView
    private lateinit var skipButton: TextView

    /**
     * Lock and doorbell ids use separate extra keys, so the device type follows from which key is
     * present; each factory method sets only one of them.
     */
    companion object IntentFactory {
        private const val extrasKey = "com.bradalia.lock_extras_key"
        private const val extrasDoorbellKey = "com.bradalia.luna.extras.doorbell"

        private val logger: Logger4 = LoggerProvider.getLogger(DeviceSetupAddOwnersActivity::class.java)

        fun createLockIntent(context: Context, mLockId: String?): Intent {
            return Intent(context, DeviceSetupAddOwnersActivity::class.java)
                .putExtra(extrasKey, mLockId)
        }

        fun createDoorbellIntent(mDoorbellId: String?, context: Context): Intent {
            return Intent(context, DeviceSetupAddOwnersActivity::class.java)
                .putExtra(extrasDoorbellKey, mDoorbellId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Back presses take the same path as the toolbar's navigation button, so both report
        // RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this) {
            cancelAndFinish()
        }

        val binding = ActivityDeviceSetupAddOwnersBinding.inflate(
            layoutInflater
        )
        recyclerView = binding.addOwnersSetupRecyclerview
        headerTitle = binding.addOwnersTitle
        saveButton = binding.btnSaveOwnersSetup
        skipButton = binding.btnSkipOwnersSetup
        progressBar = binding.addOwnersSetupProgressBar
        val headerActionBar = binding.headerActionBar
        headerActionBar.headerToolbar.setTitle(R.string.add_owners)
        headerActionBar.headerToolbar.setNavigationOnClickListener { cancelAndFinish() }
        saveButton.setOnClickListener { saveOwners() }
        skipButton.setOnClickListener { finishSetup() }

        setContentView(binding.root)
        applyStatusBarTint(binding.root, true)
        recyclerView.setHasFixedSize(true)
        lockId = intent.getStringExtra(extrasKey)
        doorbellId = intent.getStringExtra(extrasDoorbellKey)
        viewModel = ViewModelProviders.of(
            this, DeviceSetupAddOwnersViewModelFactory(
                lockId, doorbellId
            )
        )[DeviceSetupAddOwnersViewModel::class.java]
        // Each emission adds to owners without clearing it first, and a new adapter is built over
        // the whole accumulated list.
        viewModel.getOwnersToAdd().observe(this
        ) { ownersToAdd ->
            for (owner in ownersToAdd) {
                owners.add(owner)
            }
            // Nothing to add, so setup can move on
            if (owners.isEmpty()) {
                // finish() does not leave this lambda, so the adapter below is still created over
                // the empty list.
                setResult(Activity.RESULT_OK)
                finish()
            }
            adapter = DeviceSetupOwnersAdapter(owners, this)
            recyclerView.adapter = adapter
        }

        viewModel.getOwnersAdded().observe(this
        ) { isAvailable ->
            if (isAvailable) {
                showSaveButton()
            }
        }
    }

    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The lock id is checked first, so if both ids are set, only the lock receives owners; if
     * neither is non-empty, only the progress UI changes.
     */
    fun saveOwners() {
        progressBar.visibility = View.VISIBLE
        skipButton.visibility = View.INVISIBLE
        headerTitle.setText(R.string.owners_being_added)
        if (!lockId.isNullOrEmpty()) {
            // adapter is lateinit and is set only by the owners observer, so this access throws if
            // the list has not been delivered yet.
            viewModel.addSelectedOwnersToLock(adapter.selectedOwners)
                .observe(this
                ) { result ->
                    if (result is Result.Failure) {
                        logger.debug("Unable to add owner due to ${result.error.localizedMessage}")
                    }
                }
        } else if (!doorbellId.isNullOrEmpty()) {
            viewModel.addSelectedOwnersToDoorbell(adapter.selectedOwners)
                .observe(this
                ) { result ->
                    if (result is Result.Failure) {
                        logger.debug("Unable to add owner due to ${result.error.localizedMessage}")
                    }
                }
        }
    }

    /**
     * Replacing the click listener means the next tap finishes with RESULT_OK instead of sending
     * the owners again.
     */
    fun showSaveButton() {
        recyclerView.visibility = View.INVISIBLE
        progressBar.visibility = View.GONE
        saveButton.setText(R.string.add_owner_setup_save_button_on_success)
        saveButton.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Skipping adds no owners but still reports RESULT_OK, the same result as finishing after a
     * save.
     */
    fun finishSetup() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
