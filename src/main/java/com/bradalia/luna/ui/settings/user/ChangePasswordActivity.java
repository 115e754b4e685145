/*
 * Runs the change-password screen from two watched text fields. The first field's watcher
 * recomputes the password, the strength label and per-rule colors. The second recomputes whether
 * both fields match and shows the save controls only when they match and the strength score is at
 * least 4. Saving sends the password through AugustAPIClient.updateAccountInfo on the io
 * scheduler, observes on the main thread, and binds to ON_DESTROY. On success it shows a snackbar,
 * syncs account features and, one second later, opens KeychainActivity or just finishes, depending
 * on an intent extra read in onCreate.
 */
package com.bradalia.luna.ui.settings.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;

import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import unnamed.KeyboardHelper;
import unnamed.Logger4;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.PasswordRequirement;
import unnamed.PasswordRule;
import unnamed.LoggerProvider;
import unnamed.Snackbar;
import unnamed.PasswordValidator;

public class ChangePasswordActivity extends BaseActivity {
    public static final Logger4 LOG = LoggerProvider.getLogger(ChangePasswordActivity.class);
    /**
     * Intent extra key read in onCreate; when its string value equals KEYCHAIN_ACTIVITY_NAME, a
     * successful change opens KeychainActivity instead of only finishing.
     */
    public static String ON_FINISH_DESTINATION_EXTRA = "onFinishDestination";
    public static String KEYCHAIN_ACTIVITY_NAME = "KeychainActivity";

    @BindView(R.id.confirmPasswordField)
    EditText confirmPasswordField;

    @BindView(R.id.password_matches_color)
    View passwordMatchesColor;

    @BindView(R.id.passwordsMatchTextView)
    TextView passwordsMatchTextView;

    @BindView(R.id.passwordsMatchView)
    RelativeLayout passwordsMatchView;

    @BindView(R.id.changePasswordCoordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.lengthTextView)
    TextView lengthTextView;
    @BindView(R.id.lowercaseTextView)
    TextView lowercaseTextView;
    @BindView(R.id.numberTextView)
    TextView numberTextView;
    @BindView(R.id.passwordField)
    EditText passwordField;
    @BindView(R.id.passwordRules)
    TextView passwordRules;
    @BindView(R.id.password_strength_color)
    View passwordStrengthColor;
    @BindView(R.id.password_strength_container)
    RelativeLayout passwordStrengthContainer;
    @BindView(R.id.passwordStrengthField)
    TextView passwordStrengthField;
    @BindView(R.id.special_character_textview)
    TextView specialCharacterTextView;
    @BindView(R.id.uppercaseTextView)
    TextView uppercaseTextView;
    @BindView(R.id.saveChangesButton)
    FrameLayout saveChangesButton;
    @BindView(R.id.saveChangesTextButton)
    TextView saveChangesTextButton;

    /**
     * passwordsMatch is written by both text watchers. password is updated on every
     * change to the first field and stays null until that field changes.
     */
    public boolean passwordsMatch;
    /**
     * Set at most once, in onCreate, from the intent extra; read in onPasswordChanged to pick
     * where the screen goes after success.
     */
    public boolean finishToKeychain = false;
    /**
     * Assigned to this activity in onCreate; serves as the context for starting KeychainActivity
     * and for hiding the keyboard from inside the watchers.
     */
    public Activity hostActivity;
    public String password;
    /**
     * Filled in onCreate before the watchers are registered, because the first watcher iterates it
     * on every edit to color each rule's view.
     */
    public List<PasswordRule> ruleList;

    /**
     * Invoked from the scheduler thread created in onPasswordChanged, so it runs off the main
     * thread; it starts the intent from hostActivity and then finishes this screen.
     */
    public final void startKeychainActivity(Intent intent) {
        hostActivity.startActivity(intent);
        finish();
    }

    /**
     * Success callback of the update subscription; the Boolean result is never read. The exit is
     * scheduled one second out, so the success snackbar is on screen for that second before the
     * activity leaves.
     */
    public final void onPasswordChanged(Boolean ignore) throws Exception {
        Snackbar.make(coordinatorLayout).setTextRes(R.string.change_password_success).show();
        AugustUtils.syncAccountAndAppFeatures();

        // A fresh single-thread executor per success; whichever branch runs schedules exactly one
        // delayed task on it.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        if (finishToKeychain) {
            Intent intentToKeychain = new Intent(this, KeychainActivity.class);
            scheduler.schedule(() -> {
                startKeychainActivity(intentToKeychain);
            }, 1, TimeUnit.SECONDS);
        } else {
            scheduler.schedule(() -> {
                finish();
            }, 1, TimeUnit.SECONDS);
        }
        // shutdown refuses new tasks, but a ScheduledThreadPoolExecutor by default still runs
        // delayed tasks already queued, so the exit still happens after one second and the thread
        // then ends.
        scheduler.shutdown();
    }

    /**
     * Error callback: logs the throwable and shows the failure snackbar. Fields and flags keep
     * their values, so the user can press save again with the same input.
     */
    public final void onPasswordChangeFailed(Throwable throwable) throws Exception {
        LOG.error("Error updating user password", throwable);
        Snackbar.make(coordinatorLayout).setTextRes(R.string.update_password_failed).show();
    }

    /**
     * Maps each rule subtype to its own text view by instanceof; a rule of any other subtype
     * changes nothing. For example, a PasswordRule.Length rule recolors lengthTextView.
     */
    public final void setRuleTextColor(PasswordRule rule, int color) {
        if (rule instanceof PasswordRule.Number) {
            numberTextView.setTextColor(color);
        } else if (rule instanceof PasswordRule.Uppercase) {
            uppercaseTextView.setTextColor(color);
        } else if (rule instanceof PasswordRule.SpecialCharacter) {
            specialCharacterTextView.setTextColor(color);
        } else if (rule instanceof PasswordRule.Length) {
            lengthTextView.setTextColor(color);
        } else if (rule instanceof PasswordRule.Lowercase) {
            lowercaseTextView.setTextColor(color);
        }
    }

    /**
     * Reached both through the ButterKnife click binding and through the lambdas the confirm
     * watcher installs. It passes null for the first two updateAccountInfo arguments and the new
     * password as the third.
     */
    @OnClick(R.id.saveChangesButton) public void changePassword() {
        // Same test the confirm watcher uses to reveal the save controls. Because &&
        // short-circuits and passwordsMatch can only become true after the first field has set
        // password, getStrengthScore never sees a null password here. A matching pair scoring 3
        // ("fair") gets the invalid_password snackbar.
        if (passwordsMatch && PasswordValidator.Companion.getStrengthScore(password) >= 4) {
            LOG.info("Changing user password");
            // The request runs on AppSchedulers.io, results arrive on the main thread, and
            // LifecycleBinder.untilEvent ties the subscription to this activity's ON_DESTROY.
            AugustAPIClient.updateAccountInfo(null, null, password)
                    .subscribeOn(AppSchedulers.io())
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(
                            success -> onPasswordChanged(success),
                            error -> onPasswordChangeFailed(error)
                    );
        } else {
            Snackbar.make(coordinatorLayout).setTextRes(R.string.invalid_password).show();
        }
    }

    /**
     * setContentView must come before ButterKnife.bind so the annotated views exist when bound;
     * coordinatorLayout is then available for applyStatusBarTint and the snackbars.
     */
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        applyStatusBarTint(coordinatorLayout, true);
        hostActivity = this;

        // Only the exact string KEYCHAIN_ACTIVITY_NAME sets the flag; a missing extra or any other
        // value leaves it false, so success just finishes.
        if (getIntent().hasExtra(ON_FINISH_DESTINATION_EXTRA) && KEYCHAIN_ACTIVITY_NAME.equals(getIntent().getStringExtra(ON_FINISH_DESTINATION_EXTRA))) {
            finishToKeychain = true;
        }

        // Resolved once and captured by both watchers. Gray serves as the passing and "strong"
        // color, red as error and "weak", and orange only for a "fair" score.
        int defaultRuleTextColor = ChangePasswordActivity.this.getResources().getColor(R.color.neutral_gray);
        int errorRuleTextColor = ChangePasswordActivity.this.getResources().getColor(R.color.destructive_red);
        int warningRuleTextColor = ChangePasswordActivity.this.getResources().getColor(R.color.warning_orange);

        ruleList = PasswordRule.Companion.getInstances();
        // Show error/default styles for incomplete and passing rules.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                    int i2) {
            }

            // On every edit of the first field, all five rule views become visible and stay
            // visible; nothing here hides them again.
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Show all password rules requirements controls
                lengthTextView.setVisibility(View.VISIBLE);
                lowercaseTextView.setVisibility(View.VISIBLE);
                uppercaseTextView.setVisibility(View.VISIBLE);
                numberTextView.setVisibility(View.VISIBLE);
                specialCharacterTextView.setVisibility(View.VISIBLE);

                // password is refreshed on every edit of the first field, so changePassword and
                // the confirm watcher always read its latest text.
                password = charSequence.toString();
                // Only the flag is updated here. The match label and save controls are recomputed
                // in the confirm field's watcher, and changePassword re-reads this flag on click,
                // so a first-field edit after confirming still blocks a mismatched save.
                setPasswordsMatch(ChangePasswordActivity.this, password.equals(confirmPasswordField.getText().toString()));

                // Hide password strength control when there is no password with which to calc strength
                if (password.length() > 0) {
                    passwordStrengthContainer.setVisibility(View.VISIBLE);
                } else {
                    passwordStrengthContainer.setVisibility(View.INVISIBLE);
                }

                // Score mapping: 0 to 2 gives red "weak", 3 gives orange "fair", 4 gives gray
                // "strong". Any other value leaves the previous color and label on screen.
                int passwordStrength = PasswordValidator.Companion.getStrengthScore(password);
                switch (passwordStrength) {
                    case 0:
                    case 1:
                    case 2:
                        passwordStrengthColor.setBackgroundColor(errorRuleTextColor);
                        passwordStrengthField.setTextColor(errorRuleTextColor);
                        passwordStrengthField.setText(getString(R.string.password_weak));
                        break;
                    case 3:
                        passwordStrengthColor.setBackgroundColor(warningRuleTextColor);
                        passwordStrengthField.setTextColor(warningRuleTextColor);
                        passwordStrengthField.setText(getString(R.string.password_fair));
                        break;
                    case 4:
                        passwordStrengthColor.setBackgroundColor(defaultRuleTextColor);
                        passwordStrengthField.setTextColor(defaultRuleTextColor);
                        passwordStrengthField.setText(getString(R.string.password_strong));
                        break;
                    default:
                        //do nothing
                        break;
                }

                // Iterate over each rule, setting display colors for the password currently
                // being typed.
                List<PasswordRule> missingReqs = PasswordValidator.Companion.getMissingRequirements(password).stream().map(PasswordRequirement::getRule).collect(Collectors.toList());
                // getRules returns a raw List, so it is cast back to List<PasswordRule> for the
                // loop.
                for (PasswordRule rule : (List<PasswordRule>) getRules(ChangePasswordActivity.this)) {
                    if (missingReqs.contains(rule)) {
                        applyRuleColor(ChangePasswordActivity.this, rule, errorRuleTextColor);
                    } else {
                        applyRuleColor(ChangePasswordActivity.this, rule, defaultRuleTextColor);
                    }
                }
            }

            @Override public void afterTextChanged(Editable editable) {
                // do nothing
            }
        });

        // The second watcher owns the match label, the match color bar and the save controls; it
        // runs only when the confirm field changes.
        confirmPasswordField.addTextChangedListener((new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The match flag is recomputed here and whenever the first field changes. If the
                // first field has not changed yet, password is null and equals returns false.
                setPasswordsMatch(ChangePasswordActivity.this, s.toString().equals(getPassword(ChangePasswordActivity.this)));
                // The match row becomes visible on the first edit of the confirm field, and this
                // code never hides it again.
                passwordsMatchView.setVisibility(View.VISIBLE);

                if (isPasswordsMatching(ChangePasswordActivity.this)) {
                    passwordsMatchTextView.setTextColor(defaultRuleTextColor);
                }
                else {
                    passwordsMatchTextView.setTextColor(errorRuleTextColor);
                }

                // The controls appear only when both fields are equal and the score is 4. With a
                // null password the match flag is false, so the strength call is skipped.
                if ((isPasswordsMatching(ChangePasswordActivity.this)) && (PasswordValidator.Companion.getStrengthScore(password) >= 4)) {
                    saveChangesButton.setVisibility(View.VISIBLE);
                    // Replaces the ButterKnife binding with a lambda calling the same method, so a
                    // click still runs changePassword's own checks.
                    saveChangesButton.setOnClickListener(view -> changePassword());

                    saveChangesTextButton.setVisibility(View.VISIBLE);
                    saveChangesTextButton.setOnClickListener(view -> changePassword());

                    passwordMatchesColor.setBackgroundColor(defaultRuleTextColor);
                    // The keyboard is hidden as soon as the form becomes submittable.
                    KeyboardHelper.hideKeyboard(getHostActivity(ChangePasswordActivity.this));
                }
                else {
                    // Hides the button and clears its listener, dropping even the ButterKnife
                    // binding until the branch above installs a new one.
                    saveChangesButton.setVisibility(View.INVISIBLE);
                    passwordMatchesColor.setBackgroundColor(errorRuleTextColor);
                    saveChangesButton.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));
    }

    /**
     * These static helpers read and write the activity's fields through an explicit instance; the
     * anonymous watchers reach hostActivity, the match flag, the password and the rules through
     * them.
     */
    public static Activity getHostActivity(ChangePasswordActivity changePasswordActivity) {
        return changePasswordActivity.hostActivity;
    }

    public static boolean isPasswordsMatching(ChangePasswordActivity changePasswordActivity) {
        return changePasswordActivity.passwordsMatch;
    }

    public static void setPasswordsMatch(ChangePasswordActivity changePasswordActivity, boolean passwordsMatch) {
        changePasswordActivity.passwordsMatch = passwordsMatch;
    }

    public static void setPassword(ChangePasswordActivity changePasswordActivity, String password) {
        changePasswordActivity.password = password;
    }

    public static String getPassword(ChangePasswordActivity changePasswordActivity) {
        return changePasswordActivity.password;
    }

    /**
     * Returns the rules as a raw List; the caller casts it back to List<PasswordRule>.
     */
    public static List getRules(ChangePasswordActivity changePasswordActivity) {
        return changePasswordActivity.ruleList;
    }

    public static void applyRuleColor(ChangePasswordActivity changePasswordActivity, PasswordRule rule, int color) {
        changePasswordActivity.setRuleTextColor(rule, color);
    }

    /**
     * The close view behaves like the back key through onBackPressed; no update request is made.
     */
    @OnClick(R.id.closeTextView)
    public void userPressedX() {
        onBackPressed();
    }
}
