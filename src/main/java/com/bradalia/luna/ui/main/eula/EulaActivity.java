/*
 * Hosts the sign-up EULA fragment in a standalone screen with its own toolbar, and hands the
 * user's marketing choice back to whoever started it. onCreate raises the app's init level before
 * the base activity sets up. It then builds the header bar with inset padding and swaps
 * EulaFragment into the container. When onMarketingConsentChanged is called, the activity returns
 * RESULT_OK with a boolean extra and closes, and both toolbar navigation paths fall back to a back
 * press.
 */
package com.bradalia.luna.ui.main.eula;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityEulaBinding;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment;

import unnamed.MarketingConsentListener;
import unnamed.ViewInsetsKt;

public class EulaActivity extends BaseActivity implements MarketingConsentListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, EulaActivity.class);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so initialisation to level 2 is requested before any
        // base-activity setup runs.
        Luna.getInstance().initToLevel(2, "EulaActivity.onCreate");
        super.onCreate(savedInstanceState);
        ActivityEulaBinding binding = ActivityEulaBinding.inflate(getLayoutInflater());
        View bar = binding.headerActionBar.headerActionBar;
        // The layout's own padding is zeroed first, so the top inset applied next is the only
        // padding on the bar.
        bar.setPadding(0, 0, 0, 0);
        ViewInsetsKt.applyTopInsetPadding(bar, false);
        binding.headerActionBar.headerToolbar.setTitle(R.string.eula_title);
        binding.headerActionBar.headerToolbar.setNavigationOnClickListener(this::onNavigateUpClicked);
        setSupportActionBar(binding.headerActionBar.headerToolbar);
        setContentView(binding.getRoot());
        ViewInsetsKt.applyBottomInsetPadding(binding.getRoot());
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.eula_fragment_container, EulaFragment.newInstance())
            .commit();
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A back press is the fallback only when the base navigation handled nothing; true is
        // returned either way.
        if (!super.onSupportNavigateUp()) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onMarketingConsentChanged(boolean isMarketingAllowed) {
        // The consent flag travels as a boolean extra on the result Intent, and the activity
        // closes right after.
        setResult(Activity.RESULT_OK, new Intent().putExtra("marketingIdentifier", isMarketingAllowed));
        finish();
    }
}
