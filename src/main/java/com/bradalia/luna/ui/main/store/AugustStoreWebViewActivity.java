/*
 * Shows the store web page inside this activity. onCreate injects dependencies first, because
 * getStoreUrl reads the injected urlResolver to build the URL from the STORE_SHOP support-article
 * key. It then inflates the layout, sets up the toolbar, configures the WebView and loads that
 * URL.
 */
package com.bradalia.luna.ui.main.store;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityAuguststoreBinding;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.BrandUrlBuilder;
import unnamed.SupportArticle;
import unnamed.UserAgentProvider;

public class AugustStoreWebViewActivity extends AbstractNavigationActivity {

    @Inject
    public BrandUrlBuilder urlResolver;

    public final String getStoreUrl() {
        String storeUrl = urlResolver.buildKeyUri(SupportArticle.STORE_SHOP).toString();
        return storeUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before getStoreUrl is called at the end of onCreate; otherwise urlResolver is
        // still null.
        AppComponent.get().inject(this);
        ActivityAuguststoreBinding binding = ActivityAuguststoreBinding.inflate(getLayoutInflater());
        WebView myWebView = binding.augustStoreWebView;
        setContentView(binding.getRoot());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        setAvatarPlaceholder(getDrawable(R.drawable.ic_profile_d_placeholder));
        setHomeUpIndicator(getDrawable(R.drawable.ic_close_dark));

        // With a plain WebViewClient set, links the page follows load in this WebView instead of
        // being handed to another app.
        WebViewClient webViewClient = new WebViewClient();
        myWebView.setWebViewClient(webViewClient);

        WebSettings webSettings = myWebView.getSettings();
        // Wide viewport plus built-in zoom with hidden on-screen controls lets a desktop-width
        // store page be pinch-zoomed, and text autosizing keeps its text readable.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        // The store page needs JavaScript and DOM storage to run, while local file access stays
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(UserAgentProvider.getUserAgent());
        // Clearing the cache, including disk files, before each load makes the store fetch fresh
        // content every time the activity is created.
        myWebView.clearCache(true);
        myWebView.loadUrl(getStoreUrl());

        applyStatusBarTint(binding.getRoot(), true);
    }

}
