/*
 * Collects an auto-unlock problem report for one lock: the user picks a radio option, may type
 * extra details, and sends. Picking an option stores a label in the analytics event created in
 * onCreate. Sending requires a selection, attaches any trimmed note and posts the event. It then
 * stores a REPORTED_PROBLEM location alert for the lock and replaces this screen with the
 * thank-you screen. Focusing the details box clears its hint and scrolls the form to its end.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.DeviceLocation;
import unnamed.EventBuilder;
import unnamed.EventBus;
import unnamed.LocationAlert;

public class AUReportProblemActivity extends BaseActivity {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(AUReportProblemActivity.class);

    @BindView(2131428219)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.additionalInfo)
    EditText additionInfoBox;
    /**
     * Read from the launching intent and may be null if the extra is absent; it is only used by
     * saveProblemReport, which then stores nothing.
     */
    public String lockId;

    public final void scrollToBottom() {
        // Distance from the current viewport bottom to the last child's bottom plus bottom
        // padding; e.g. child bottom 1500, padding 20, scrollY 300, height 800 gives 1520 - (300 +
        // 800) = 420 pixels down.
        int screenBottomY = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
        scrollView.smoothScrollBy(0, screenBottomY);
    }

    public final void onAdditionInfoFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            additionInfoBox.setHint(null);
            additionInfoBox.setCursorVisible(true);
            // The scroll is posted with a 200 ms delay rather than run at once, so the measurement
            // is taken a moment after focus changes instead of during the focus callback.
            scrollView.postDelayed(this::scrollToBottom, 200);
        }
    }

    /**
     * Nothing is stored when lockId is empty or no DeviceLocation exists for the lock. The
     * alert's coordinates come from that saved entry.
     */
    public final void saveProblemReport() {
        if (!TextUtils.isEmpty(lockId)) {
            DeviceLocation unlockEntry = DeviceLocation.findByLockId(lockId);
            if (unlockEntry != null) {
                LocationAlert alert = new LocationAlert();
                alert.lat = unlockEntry.getLatitude();
                alert.log = unlockEntry.getLongitude();
                alert.alert = new LocationAlert.Alert(LocationAlert.Alert.AlertKind.REPORTED_PROBLEM);
                alert.deviceId = lockId;
                alert.save();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aureport_problem);
        ButterKnife.bind(this);
        applyStatusBarTint(coordinatorLayout, true);
        // Same extra key that AutoUnlockSettingsActivity uses when starting this screen, so the
        // two must stay in step.
        lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
        }
        additionInfoBox.setOnFocusChangeListener(this::onAdditionInfoFocusChanged);

        // onReportSelected and onSendReport both write to this builder, so it must exist before
        // any click arrives; a new report starts with no value set.
        analytics = EventBuilder.create("AutoUnlockReportProblem");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public EventBuilder analytics;

    @OnClick({R.id.rb_did_not_unlock_when_expected, R.id.rb_didnt_unlock, R.id.rb_unlocked_when_not_expected, R.id.rb_unlock_too_late, R.id.rb_other_issue})
    public void onReportSelected(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_did_not_unlock_when_expected:
                if (checked) {
                    analytics.setValue("Did_Not_Unlock_When_Expected");
                }
                break;
            case R.id.rb_unlock_too_late:
                if (checked) {
                    analytics.setValue("Unlocked_Too_Late");
                }
                break;
            case R.id.rb_didnt_unlock:
                if (checked) {
                    analytics.setValue("Unexpected_Home_Away_Switch");
                }
                break;
            case R.id.rb_unlocked_when_not_expected:
                if (checked) {
                    analytics.setValue("Unlocked_When_Not_Expected");
                }
                break;
            case R.id.rb_other_issue:
                if (checked) {
                    analytics.setValue("Other");
                }
                break;
        }
    }

    @OnClick(R.id.send_report)
    public void onSendReport() {
        // -1 is RadioGroup's "nothing checked" value; the dialog cannot be dismissed by tapping
        // outside, and the early return leaves the form as it was so the user can pick an option.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            new MaterialDialog.Builder(this)
                    .title(R.string.select_am_issue_caps)
                    .content(R.string.message_select_am_issue)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }

        // Whitespace-only input trims to empty and adds no note.
        String text = additionInfoBox.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            analytics.setNote(text);
        }

        // The event is posted before the alert is saved; saveProblemReport may store nothing, but
        // the analytics event is still sent.
        EventBus.post(analytics.build());
        saveProblemReport();

        startActivity(new Intent(this, AUReportThankYouActivity.class));
        // Finishing removes the form from the back stack, so Back from the thank-you screen does
        // not return to an already-sent report.
        finish();
    }

}
