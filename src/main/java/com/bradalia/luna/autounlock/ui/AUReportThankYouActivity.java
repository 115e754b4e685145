/*
 * Shows a thank-you screen with a fixed message and a done button that finishes the activity.
 */
package com.bradalia.luna.autounlock.ui;

import android.os.Bundle;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityAutoUnlockReportThankyouBinding;
import com.bradalia.luna.framework.BaseActivity;

import unnamed.AppComponent;

/**
 * Shown after AUReportProblemActivity sent an auto-unlock problem report: thanks the user; the
 * exit button closes the screen.
 */
public class AUReportThankYouActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setContentView, so its toolbar and views exist before
        // they are set up below.
        ActivityAutoUnlockReportThankyouBinding binding = ActivityAutoUnlockReportThankyouBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AppComponent.get().inject(this);
        setSupportActionBar(binding.toolbar);
        binding.thankYouMessage.setText(R.string.auto_unlock_report_thank_you);
        binding.exitButton.setText(R.string.done);
        // finish() closes only this activity and returns to whatever is beneath it on the back
        // stack.
        binding.exitButton.setOnClickListener(v -> finish());
    }
}
