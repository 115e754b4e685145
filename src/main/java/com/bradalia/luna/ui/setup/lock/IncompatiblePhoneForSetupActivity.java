/*
 * Shows a screen saying the phone cannot be used for setup and offers ways out. Two buttons start
 * intents built by BrandUrlBuilder for support articles, one closes, and retry returns a result
 * code to the caller; each handler finishes the activity. The fromSetup extra, written by
 * createIntent and read in onCreate, decides whether the retry button keeps its visibility.
 */
package com.bradalia.luna.ui.setup.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;

import unnamed.AppComponent;
import unnamed.BrandUrlBuilder;
import unnamed.SupportArticle;

public class IncompatiblePhoneForSetupActivity extends BaseActivity {
    @BindView(2131428726)
    TextView actionBarTitle;

    @BindString(2132019488)
    String message;

    @BindView(2131428815)
    Button retryButton;

    @BindView(2131428816)
    TextView textView;
    public BrandUrlBuilder componentDependency;
    /**
     * Starts true, so an intent without the fromSetup extra is treated as coming from setup.
     */
    public boolean isFromSetup = true;

    public static Intent createIntent(Context context, boolean isFromSetup) {
        Intent intent = new Intent(context, IncompatiblePhoneForSetupActivity.class);
        if (isFromSetup) {
            // The flag is added only on the setup path, while the extra below is written in both
            // cases.
            intent.addFlags(33554432);
        }
        intent.putExtra("fromSetup", isFromSetup);
        return intent;
    }

    @OnClick({2131428812})
    public void onCallSupportClick() {
        startActivity(this.componentDependency.createViewIntent(SupportArticle.SUPPORT_CONTACT));
        finish();
    }

    @OnClick({2131428723})
    public void onCloseClick() {
        finish();
    }

    @OnClick({2131428817})
    public void onCompatibleDevicesClick() {
        startActivity(this.componentDependency.createViewIntent(SupportArticle.PHONE_COMPATIBILITY));
        finish();
    }

    @Override // com.bradalia.luna.framework.BaseActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, androidx.core.app.SupportActivity, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public void onCreate(Bundle bundle) {
        // Injection runs before super.onCreate so componentDependency is set before any click
        // handler can use it.
        AppComponent.get().inject(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_incompatible_phone_for_setup);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        if (getIntent().hasExtra("fromSetup")) {
            this.isFromSetup = getIntent().getBooleanExtra("fromSetup", true);
        }
        // Only outside setup is the retry button's visibility changed, so no retry result is
        // offered there.
        if (!this.isFromSetup) {
            this.retryButton.setVisibility(8);
        }
        this.actionBarTitle.setText(R.string.Sorry);
        // The string is parsed as HTML, so any markup in it is rendered rather than shown as text.
        this.textView.setText(Html.fromHtml(this.message));
    }

    @OnClick({2131428815})
    public void onRetrySetupClick() {
        // The code is set before finish, so the caller receives it when this activity closes.
        setResult(4001);
        finish();
    }
}
