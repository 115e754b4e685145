/*
 * Shows the final setup screen, which returns RESULT_OK to its caller and closes when the user
 * taps either the finish button or the toolbar's close icon. createIntent builds the launch
 * intent. onCreate inflates the view binding, installs the toolbar, wires the button and applies
 * the status bar tint from the base activity.
 */
package com.bradalia.luna.ui.setup.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivitySetupCompleteBinding
import com.bradalia.luna.framework.BaseActivity

/**
 * activity to handle showing when setup is complete
 */
@StabilityInferred(parameters = 0)
class SetupCompleteActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SetupCompleteActivity::class.java)
        }
    }

    private lateinit var binding: ActivitySetupCompleteBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetupCompleteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        binding.finishButton.setOnClickListener { finishWithResult() }
        applyStatusBarTint(binding.root, true)
    }

    /**
     * Both exit paths end here, so the caller gets RESULT_OK whichever one the user took.
     * setResult has to run before finish for the result to reach the caller.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            // Replaces the default up arrow with a close icon. The home item this produces is
            // handled in onOptionsItemSelected.
            it.setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finishWithResult()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
