/*
 * Hosts the lock module registration flow. It reads a lock id and a clear-codes flag from the
 * launching intent. If the id is missing or empty, it finishes at once with RESULT_OK; otherwise
 * it starts the navigation graph with those values as start arguments. Back presses, from the
 * system or the header button, go through the dispatcher to an exit dialog. Callers should build
 * the intent with getIntent so the extra keys match.
 */
package com.bradalia.luna.ui.setup.lock.unity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowCompat
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityUnityModuleRegistrationBinding
import com.bradalia.luna.framework.BaseActivity
import unnamed.applyBottomInsetPadding
import unnamed.applyTopInsetPadding

@StabilityInferred(parameters = 0)
class UnityModuleRegActivity : BaseActivity() {

    /**
     * No negative handler is set, so declining only dismisses the dialog and the flow stays open.
     */
    fun showExitDialog() {
        MaterialDialog.Builder(this).apply {
            title(R.string.unity_module_dialog_exit_title)
            content(R.string.unity_module_dialog_exit_content)
            positiveText(R.string.unity_module_dialog_exit_positive)
            negativeText(R.string.unity_module_dialog_exit_negative)
            // Confirming exit reports RESULT_OK, the same code as the missing-id case, so the
            // caller cannot tell the two apart by result code alone.
            onPositive { _, _ ->
                setResult(Activity.RESULT_OK)
                finish()
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityUnityModuleRegistrationBinding.inflate(layoutInflater).apply {
            headerActionBar.apply {
                headerActionBarTitle.text = getString(R.string.unity_module_header_action_bar_title)
                headerActionBarButton.setOnClickListener {
                    // Going through the dispatcher makes the header button show the same exit
                    // dialog as system back.
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        setContentView(binding.root)
        binding.root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // Replaces default back handling, so back no longer finishes the activity directly; only
        // the dialog's positive action does.
        onBackPressedDispatcher.addCallback(this) {
            showExitDialog()
        }

        // Once the window draws edge to edge, insets must be applied by hand, which the next block
        // does for the header and the root.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        with(binding) {
            headerActionBar.root.applyTopInsetPadding(true)
            root.applyBottomInsetPadding()
        }


        // The let runs even with no extras or no key, with it null; isNullOrEmpty sends both null
        // and "" to the immediate-finish branch.
        intent.extras?.getString(ARGUMENT_LOCK_ID).let {
            if (it.isNullOrEmpty()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // Falls back to false when either the extras or the key is absent.
                val clearExistingEntryCode = intent.extras?.getBoolean(ARGUMENT_CLEAR_EXISTING_ENTRY_CODES, false) ?: false

                val args = UnityModuleRegCheckRegistrationFragmentArgs.Builder().apply {
                    setLockId(it)
                    setClearExistingEntryCodes(clearExistingEntryCode)
                    setRetryShouldShowError(false)
                }.build()

                // The args bundle becomes the start destination's arguments; this must follow
                // setContentView so the nav host exists in the view tree.
                Navigation.findNavController(this, R.id.unity_nav_host_fragment).setGraph(R.navigation.unity_module_graph, args.toBundle())
            }
        }
    }


    companion object {
        //Start Registration from wherever.
        //Get a result from whatever calls it. setResult etc.
        private const val ARGUMENT_LOCK_ID = "com.bradalia.lock_extras_key"
        private const val ARGUMENT_CLEAR_EXISTING_ENTRY_CODES = "luna::clearCodes"

        /**
         * JvmStatic exposes this as a static method for Java callers.
         */
        @JvmStatic
        fun getIntent(context: Context, lockId: String, clearExistingEntryCodes: Boolean): Intent {
            return Intent(context, UnityModuleRegActivity::class.java)
                .putExtra(ARGUMENT_LOCK_ID, lockId)
                .putExtra(ARGUMENT_CLEAR_EXISTING_ENTRY_CODES, clearExistingEntryCodes)
        }
    }
}
