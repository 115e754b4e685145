/*
 * Shows a premium web page in a WebView, taking the URL from an intent extra that createIntent
 * puts there. onCreate finishes at once if that URL is missing or empty. Otherwise it attaches a
 * progress client and a page-finished client, configures the settings and loads the page. A loaded
 * URL containing an exit path finishes the activity. Back, from the key or the toolbar button,
 * leaves straight away only on a confirmation page. Anywhere else a dialog asks first. All path
 * checks are plain substring matches on the full URL.
 */
package com.bradalia.luna.ui.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;

import unnamed.AugustUtils;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.UserAgentProvider;

/**
 * Shows a premium web page in a {@link WebView} and closes itself when an exit URL is loaded.
 */
public class PremiumWebviewActivity extends BaseActivity {
    public static final Logger4                logger = LoggerProvider.getLogger(PremiumWebviewActivity.class);
    /**
     * The single extra key that createIntent writes and onCreate reads.
     */
    private static final String      EXTRA_URL = "com.bradalia.luna.url";

    //confirmation paths
    public static final String[]               confirmationPaths = new String[]{"order-confirmation",
                                                                                 "cancel-confirmation",
                                                                                 "change-plan-confirmation",
                                                                                 "change-payment-confirmation",
                                                                                 "error"};

    //paths to "force" an exit
    public static final String[]               exitPaths = new String[]{"exit-web-view"};
    /**
     * These views are bound in onCreate. The confirmationPaths and exitPaths arrays above are the
     * substrings that back handling and auto-close match against.
     */
    @BindView(R.id.webview)        WebView      webview;
    @BindView(R.id.actionbar_title)             TextView actionbarTitle;
    @BindView(R.id.progress)                    ProgressBar    progressBar;

    /**
     * Callers must use this factory, because onCreate reads the URL only from the EXTRA_URL extra.
     */
    public static Intent createIntent(Context context, @NonNull String upgradeUrl) {
        return new Intent(context, PremiumWebviewActivity.class).putExtra(EXTRA_URL, upgradeUrl);
    }

    /**
     * Checks whether {@code url} contains any of the given {@code paths}.
     */
    public static boolean isExitUrl(String url, String[] paths) {
        // Delegates to containsAnyUrl. It is used by the page client with exitPaths.
        return containsAnyUrl(url, paths);
    }

    public static boolean containsAnyUrl(String url, String[] paths) {
        logger.debug("checking URL:for exitUrl");

        for (String path : paths) {
            if (url.contains(path)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Calls the superclass back behaviour directly, skipping this class's onBackPressed, so the
     * confirmation dialog is not shown again.
     */
    protected void goBack() {
        super.onBackPressed();
    }

    /**
     * Only the negative button, labelled exit, leaves the screen. Continue and any neutral action
     * just close the dialog and keep the page.
     */
    private void onDialogAction(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case NEGATIVE:
                goBack();
            case NEUTRAL:
            case POSITIVE:
                break;
        }

    }

    @Override
    @OnClick(R.id.toolbar_navigation_button)
    public void onBackPressed() {
        // On a confirmation or error page, back leaves without asking. Any other URL shows the
        // exit dialog.
        if (containsAnyUrl(webview.getUrl(), confirmationPaths)) {
            super.onBackPressed();
        } else {
            //non confirmation page - ask the user's permission
            new MaterialDialog.Builder(this).title(R.string.exit_cancel_plan_title)
                    .content(R.string.cancel_plan_warning)
                    .positiveText(R.string.continue_)
                    .negativeText(R.string.exit_)
                    .onAny(this::onDialogAction)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_webview);

        ButterKnife.bind(this);
        // Assumes the intent carries extras, as intents from createIntent do.
        String url = getIntent().getExtras().getString(EXTRA_URL);

        // A missing or empty URL ends the activity, and the return keeps the WebView setup and
        // load from running.
        if (TextUtils.isEmpty(url)) {
            logger.error("no URL!?");
            finish();
            return;
        }

        webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        // Set the title
        actionbarTitle.setText(R.string.premium_webview_title);

        // Both clients are attached before loadUrl so that the first load already reports progress
        // and page finish.
        webview.setWebChromeClient(new ProgressChromeClient());
        webview.setWebViewClient(new PageFinishedClient());

        //set all settings - add settings as pages need them
        WebSettings settings = webview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUserAgentString(UserAgentProvider.getUserAgent());

        //clear the cache before loading
        webview.clearCache(true);

        // The URL is loaded last, after the clients, the settings and the cache clear are all in
        // place.
        webview.loadUrl(url);
    }

    /** An override of WebViewClient that auto-closes the activity after certain url events. */
    public class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            logger.debug("finished loading: URL");

            //paths to "force" an exit
            if (isExitUrl(url, exitPaths)) {
                logger.debug("found an auto-close URL! finishing this activity!");
                finish();
            }
            super.onPageFinished(view, url);
        }
    }

    //this class shows the page load progress on our webview
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            logger.info("Webview progress {}", progress);

            // The callback can fire while the bound progress bar is null, and in that case it does
            // nothing.
            if (progressBar == null) {
                return;
            }
            // At 100 the bar fades out. Any lower value makes it visible again and updates it, so
            // a later load shows progress once more.
            if (progress == 100) {
                AugustUtils.fadeOutDefault(progressBar);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }

    }

}
