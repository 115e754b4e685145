package com.bradalia.luna.ui.firstRun.forgotPasswordFlow

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityForgotPasswordBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity
import unnamed.IdentifierMode

/**
 * The forgot-password flow: the user gives the email or phone number of the account, types the
 * code that was sent there, and then sets a new password.
 */
class ForgotPasswordActivity : BaseActivity(),
    IdentifierCollectFragment.CollectListener,
    IdentifierValidationFragment.ValidationListener {

    private lateinit var binding: ActivityForgotPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.forgotPassFlowActionBarTitle.setText(R.string.password_reset_title)
        binding.forgotPassFlowBackButtonRipple.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (savedInstanceState == null) {
            // Sending the code needs the account's token, so the collect step logs in first.
            showStep(IdentifierCollectFragment.newInstance(null, IdentifierMode.EMAIL, true, true, true), false)
        }
    }

    private fun showStep(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.forgot_pass_flow_content_container, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onEmailValidationRequested(viewPagerFragment: IdentifierCollectFragment) {
        showStep(IdentifierValidationFragment.newInstance(viewPagerFragment.identifier, IdentifierMode.EMAIL), true)
    }

    override fun onPhoneValidationRequested(viewPagerFragment: IdentifierCollectFragment) {
        showStep(IdentifierValidationFragment.newInstance(viewPagerFragment.identifier, IdentifierMode.PHONE), true)
    }

    /** The code was verified: the user sets the new password, then lands on the keychain. */
    override fun onValidationComplete() {
        startActivity(
            Intent(this, ChangePasswordActivity::class.java).putExtra(
                ChangePasswordActivity.ON_FINISH_DESTINATION_EXTRA,
                ChangePasswordActivity.KEYCHAIN_ACTIVITY_NAME
            )
        )
        finish()
    }

    /** Back to the identifier step, so the user can correct the number or try again. */
    override fun onPhoneValidationIncomplete() {
        supportFragmentManager.popBackStack()
    }

    override fun onEmailValidationIncomplete(isHideInternationalPhoneList: Boolean) {
        supportFragmentManager.popBackStack()
    }
}
