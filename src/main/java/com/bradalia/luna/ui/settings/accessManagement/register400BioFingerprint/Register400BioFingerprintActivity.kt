/*
 * Starts the fingerprint registration navigation graph for a single lock. The launching intent
 * must carry a lock id, which createIntent stores under a private key. onCreate reads that id back
 * and passes it to the graph's start destination, together with the current user's id, a true flag
 * and the LOCK_SETUP entry point.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User

class Register400BioFingerprintActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_400_bio_fingerprint)
        applyStatusBarTint(requireViewById(R.id.register_400_bio_fingerprint_container), true)

        val navHostFragment =
            (supportFragmentManager.findFragmentById(R.id.register_400_bio_fingerprint_container)) as NavHostFragment
        val navController = navHostFragment.navController

        // A missing extra throws IllegalArgumentException, so the activity has to be launched
        // through createIntent or an intent holding the same extra.
        val lockId = intent.getStringExtra(LOCK_ID) ?: throw IllegalArgumentException("lock id can't be empty")
        // The start destination gets these values as its arguments bundle, and every launch from
        // this activity fixes the flag to true and the flow to LOCK_SETUP.
        navController.setGraph(
            R.navigation.register_400_bio_fingerprint_graph,
            Register400BioFingerprintFragmentArgs.
            Builder(
                lockId,
                User.currentUser().userID,
                true,
                Register400BioFingerprintFlow.LOCK_SETUP
            ).build().toBundle()
        )
    }

    companion object {
        /**
         * The key is private, so createIntent is the only shown way to build an intent that passes
         * the check in onCreate.
         */
        private const val LOCK_ID = "LOCK_ID"

        fun createIntent(
            context: Context,
            lockId: String
        ) = Intent(context, Register400BioFingerprintActivity::class.java).also {
            it.putExtra(LOCK_ID, lockId)
        }
    }
}
