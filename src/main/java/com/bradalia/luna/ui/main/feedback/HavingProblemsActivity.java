/*
 * Shows a fixed problem-report screen whose two buttons are bound by ButterKnife once the layout
 * is set: one just closes, and the other opens the support-contact page through the brand URL
 * builder and then closes.
 */
package com.bradalia.luna.ui.main.feedback;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;

import unnamed.AppComponent;
import unnamed.SupportArticle;

public class HavingProblemsActivity extends BaseActivity {

    @OnClick(R.id.having_problems_reply)
    public void onCloseButtonClicked() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_having_problems);
        // Binding has to follow setContentView, because the click targets are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.having_problems_send_feedback)
    public void onSendFeedbackClick() {
        startActivity(AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.SUPPORT_CONTACT));
        finish();
    }
}
