/*
 * Hosts a settings screen whose content comes from a view model class chosen at runtime by name
 * from the launching intent. onCreate resolves and attaches that view model, binds the views, puts
 * a SettingsAdapter into a vertical RecyclerView, then starts a load. The view model reports back
 * through the listener callbacks, which feed items to the adapter, toggle the progress and failure
 * views, start intents, show dialogs and snackbars, or finish the activity. Row clicks and edits
 * flow the other way, from the adapter into processUserInteraction. Dialog subscriptions share one
 * CompositeDisposable, which onDestroy disposes after detaching the activity from the view model.
 */
package com.bradalia.luna.settings.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.settings.base.viewmodel.SettingsViewModelContract;
import com.bradalia.luna.settings.base.viewmodel.SettingsViewModelContract.SettingsViewModelListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import unnamed.BrandUrlBuilder;
import unnamed.AlertDialogModel;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSnackbar;
import unnamed.AugustUtils;
import unnamed.ButtonType;
import unnamed.DialogBuilder;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.LegacyDialogBuilder;
import unnamed.ScopedHost;
import unnamed.SessionEvents;
import unnamed.Setting;
import unnamed.SettingItemListener;
import unnamed.SettingViewFactory;
import unnamed.SettingsDelegateFactory;
import unnamed.SnackbarBuilder;
import unnamed.EntryCodeLength;
import unnamed.SnackbarMessage;
import unnamed.SnackbarMessage.Action;
import unnamed.SnackbarMessage.SnackbarListener;
import android.text.TextUtils;
import io.reactivex.disposables.Disposable;

/**
 * A settings activity that hosts a setting view model.
 *
 */
public class SettingsActivity extends BaseActivity implements SettingsViewModelListener,
                                                              SettingItemListener,
                                                              ScopedHost,
                                                              AlertDialogModel.AlertDialogListener,
                                                              SnackbarListener {
	
	//----------------------------------------------
	// region Members
	//----------------------------------------------

	public static final String EXTRA_TITLE                 = "SettingsActivity_title";
	/**
	 * Extra holding the fully qualified class name that onCreate loads with Class.forName and
	 * casts to SettingsViewModelContract; like the title extra above, it must be non-empty or the
	 * activity logs the problem and finishes.
	 */
	public static final String EXTRA_VIEW_MODEL_CLASS_NAME = "SettingsActivity_viewModelClassName";

	public static final AppLogger log = AppLoggerFactory.getLogger(SettingsActivity.class);

	/**
	 * Views bound by ButterKnife.bind in onCreate, after setContentView; loadSettings and the load
	 * callbacks touch them, so they rely on that call having run.
	 */
	@BindView(R.id.coordinatorLayout)
	CoordinatorLayout mCoordinatorLayout;

	@BindView(R.id.progressBar)
	ProgressBar mProgressBar;

	@BindView(R.id.failedToLoadView)
	View mFailedToLoadView;

	/**
	 * Injected through AppComponent in onCreate and passed to AugustUtils.showSupportDialog when
	 * an alert model asks for the support dialog.
	 */
	@Inject
	public BrandUrlBuilder alertManager;

	/**
	 * Set in onCreate from ViewModelProviders, so a recreated activity gets the same instance
	 * back, while the adapter and disposables below are built anew each time.
	 */
	public SettingsViewModelContract viewModel;
	public SettingsAdapter           adapter;
    /**
     * Collects the subscriptions of legacy dialogs so onDestroy can dispose them together; it is
     * created first in onCreate, before any step that can throw.
     */
    public CompositeDisposable disposables;

	//----------------------------------------------
	// endregion
	//----------------------------------------------

	//----------------------------------------------
	// region Static Methods
	//----------------------------------------------

    public static Intent createIntent(@NonNull Context context,
                                      @NonNull String title,
                                      @NonNull String viewModelClassName) {
		// Both extras are required: the title becomes the action bar title and viewModelClassName
		// must name a class implementing SettingsViewModelContract, otherwise onCreate fails and
		// finishes.
		return new Intent(context, SettingsActivity.class)
				.putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_VIEW_MODEL_CLASS_NAME, viewModelClassName);
	}

	//----------------------------------------------
	// endregion
	//----------------------------------------------

	//----------------------------------------------
	// region Events
	//----------------------------------------------

	@Override
	public void onItemChanged(@NotNull Setting item, int position) {
		try {
			// A click forwards the item with interaction code 1, while onItemEdited below passes
			// 2; an IOException from the view model is only logged with the row position, and the
			// row is not refreshed here.
			viewModel.processUserInteraction(item, 1);
		} catch (IOException e) {
			log.error(String.format(Locale.US, "Failed to perform click on item %s at position %d", item, position),
			          e);
		}
	}

	@Override
	public void onItemEdited(@NotNull Setting item, int position) {
		try {
			viewModel.processUserInteraction(item, 2);
		} catch (IOException e) {
            log.error(String.format(Locale.US, "Failed to perform update on item %s at position %d", item, position),
                      e);
		}
	}

	@NotNull
	@Override
	public SessionEvents getEvents() {
		// A new builder is created on every call, bound to this activity as both its context and
		// its listener; nothing is cached between calls.
		return new SnackbarBuilder(this, this);
	}

	@NotNull
	@Override
	public SettingsDelegateFactory getState() {
		// Like getEvents, returns a fresh builder each call with this activity as context and
		// listener.
		return new DialogBuilder(this, this);
	}

	//----------------------------------------------
	// endregion
	//----------------------------------------------

	//----------------------------------------------
	// region Listener Methods
	//----------------------------------------------

	@Override
	public void onIntent(Intent intent) {
		// Lets the view model navigate without holding a Context; the intent is started exactly as
		// given.
		startActivity(intent);
	}

	@Override
	public void onExit() {
		finish();
	}

	@Override
	public void onItemsLoaded(@NotNull List<? extends Setting> items) {
		// The full list from a load goes to the adapter in one call; single-item changes below use
		// updateSetting instead.
		adapter.submitSettings(items);
	}

	@Override
	public void onItemInvalidated(@NotNull Setting item) {
		adapter.updateSetting(item);
	}

	@Override
	public void onItemFailed(@NotNull Setting item, @NotNull Throwable e) {
		// A failed item is redrawn the same way as an updated one, so the row shows whatever state
		// the item now carries; the throwable is not logged here, unlike onUpdateError, which logs
		// but leaves the row untouched.
		adapter.updateSetting(item);
	}

	@Override
	public void onItemUpdated(@NotNull Setting item) {
		adapter.updateSetting(item);
	}

	@Override
	public void onUpdateError(@NotNull Setting item, @NotNull Throwable e) {
		log.error(String.format(Locale.US, "Failed to update setting (%s)", item.getKey()), e);
	}

	@Override
	public void showAlertDialog(@NotNull AlertDialogModel alertModel) {
        // One DialogClickListener serves both dialog paths, so button handling lives in one place
        // whichever dialog is shown.
        DialogClickListener dialogClickListener = new DialogClickListener(alertModel);
        // Support dialogs go through AugustUtils with the injected alertManager instead of the
        // builder below.
        if (alertModel.isSupportDialog()) {
            AugustUtils.showSupportDialog(this, alertManager, dialogClickListener);
        }
        else {
            // The builder emits a pair of dialog and pressed button; filterButtonResults(action ->
            // true) lets every button through, and each DialogAction is mapped to the matching
            // DialogInterface constant so DialogClickListener.onClick sees the same values as for
            // a plain Android dialog.
            Disposable disposable = new LegacyDialogBuilder(this)
                    .cancelable(alertModel.getCancelable())
                    .title(alertModel.getTitle())
                    .content(alertModel.getContent())
                    .positiveText(alertModel.getPositiveText())
                    .neutralText(alertModel.getNeutralText())
                    .negativeText(alertModel.getNegativeText())
                    .filterButtonResults(action -> true)
                    .subscribe(pair -> {
                        MaterialDialog dialog = pair.first;
                        DialogAction action = pair.second;
                        switch(action) {
                            case POSITIVE:
                                dialogClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                break;
                            case NEUTRAL:
                                dialogClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                break;
                            case NEGATIVE:
                                dialogClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                break;
                            default:
                                // Any other action is only logged; no listener runs and this code
                                // does not dismiss the dialog.
                                log.warn("Unknown Case: {}", pair.second);
                        }
                    }, throwable -> log.warn(String.format(Locale.US, "Error disconnecting bridge %s from lock %s", null, null), throwable));

            // Tracked so that onDestroy disposes the subscription and no button callback reaches a
            // destroyed activity.
            disposables.add(disposable);
        }
	}

    @Override
    public void onShow(@NotNull SnackbarMessage item) {
        // Duration maps EntryCodeLength.SHORT to -1 and every other value to 0 before handing it
        // to AppSnackbar.
        AppSnackbar snackBar = AppSnackbar.make(mCoordinatorLayout)
            .setMessage(item.getMessage().toString())
            .setDuration(item.getDuration() == EntryCodeLength.SHORT ? -1 : 0);

        Pair<CharSequence, Action> action = item.getAction();
        // The action button is added only when the message carries an action pair; its label is
        // the pair's first element, and a tap calls the second element's onAction.
        if (action != null) {
            snackBar.setAction(action.getFirst().toString(), view -> action.getSecond().onAction());
        }

        snackBar.show();
    }

    @Override
	public void onLoadSettingsCompleted() {
		log.info("Load settings completed");
		// Hides only the spinner; loadSettings already hid the failure view when the load started.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadError(@NotNull Throwable e) {
        log.error("Failed load settings", e);
        // The spinner gives way to the failure view; the reload button bound to loadSettings hides
        // it again and retries.
        mProgressBar.setVisibility(View.GONE);
        mFailedToLoadView.setVisibility(View.VISIBLE);
	}

	//----------------------------------------------
	// endregion
	//----------------------------------------------

	//----------------------------------------------
	// region Activity Methods
	//----------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every step below sits in one try: a missing extra, an unknown class name, a failed cast
		// or any other exception is logged and the activity finishes instead of crashing.
		try {
		    disposables = new CompositeDisposable();

			// Handle Intent
			Intent intent = getIntent();
			String title = intent.getStringExtra(EXTRA_TITLE);
			// TextUtils.isEmpty covers both an absent extra and an empty one, so either case ends
			// in finish().
			if (TextUtils.isEmpty(title)) {
				throw new NullPointerException(String.format(Locale.US,
				                                             "The supplied title defined by %s is null or empty",
				                                             EXTRA_TITLE));
			}
			String jsonClassName = intent.getStringExtra(EXTRA_VIEW_MODEL_CLASS_NAME);
			if (TextUtils.isEmpty(jsonClassName)) {
				throw new NullPointerException(String.format(Locale.US,
				                                             "The supplied view model class name defined by %s is null or empty",
				                                             EXTRA_VIEW_MODEL_CLASS_NAME));
			}
			// Create the view model instance
			Class viewModelClassName = Class.forName(jsonClassName);
			// The raw Class is needed because the type is only known at run time; the cast fails,
			// and the activity finishes, if the class does not implement
			// SettingsViewModelContract.
			this.viewModel = (SettingsViewModelContract) ViewModelProviders.of(this).get(viewModelClassName);
            // Listener and resource are attached before any load starts so callbacks have a
            // target; onDestroy removes both.
            this.viewModel.setListener(this);
            this.viewModel.putResource("alertManager", this);

			// Initialize the layout
			setContentView(R.layout.activity_settings);
			// ButterKnife.bind needs the layout from setContentView, and both binding and
			// injection must finish before loadSettings touches the views or a dialog needs
			// alertManager.
			AppComponent.get()
			            .inject(this);
			ButterKnife.bind(this);
			applyStatusBarTintHidden(mCoordinatorLayout, true);
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_drawable);
				actionBar.setTitle(title);
                actionBar.show();
            }
			// The activity is passed as both first and last argument; it implements
			// SettingItemListener, whose onItemChanged and onItemEdited forward row changes to the
			// view model.
			adapter = new SettingsAdapter(this,
			                              new SettingViewFactory(),
			                              this);
			RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
			recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
			recyclerView.setAdapter(adapter);
			// prepare receives the intent before restore and before the first load, so both act on
			// a prepared view model; restore runs only when the activity is being recreated.
			viewModel.prepare(getIntent());

			// Restore State
			if (savedInstanceState != null) {
				viewModel.restore(savedInstanceState);
			}

			loadSettings();

		} catch (Exception e) {
			log.error("Failed to instantiate view model.  Finishing activity...", e);
			finish();
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewModel is still null if onCreate failed before creating it; detaching lets the
        // retained view model drop its references to this activity.
        if (viewModel != null) {
            viewModel.setListener(null);
            viewModel.putResource("alertManager", null);
        }

        // Disposing stops any pending dialog subscriptions so their callbacks cannot run after
        // destruction.
        disposables.dispose();
        disposables.clear();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow behaves exactly like the back button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// The view model writes its state before the superclass saves; an IOException is
			// logged and the superclass still saves the rest.
			viewModel.save(outState);
		} catch (IOException e) {
			log.error("Failed to save settings state", e);
		}
		super.onSaveInstanceState(outState);
	}

	//----------------------------------------------
	// endregion
	//----------------------------------------------

	//----------------------------------------------
	// region Loading
	//----------------------------------------------

    @OnClick(R.id.reloadButton)
	public void loadSettings() {
        // Runs from onCreate and from the reload button; it resets the screen to the loading state
        // before asking the view model, and onLoadSettingsCompleted or onLoadError hides the
        // spinner again.
        mFailedToLoadView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
		viewModel.loadSettings();
	}
    //----------------------------------------------
    // endregion
    //----------------------------------------------

    //----------------------------------------------
    // region DialogClickListener
    //----------------------------------------------

    public class DialogClickListener implements DialogInterface.OnClickListener,
                                                DialogInterface.OnCancelListener {

        /**
         * Alert model whose per-button listeners onClick looks up; showAlertDialog creates one
         * instance per dialog.
         */
        public AlertDialogModel alertModel;

        public DialogClickListener(AlertDialogModel alertModel) {
            this.alertModel = alertModel;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling only dismisses; no button listener is called.
            dialog.dismiss();
        }

        @Override
        public void onClick(DialogInterface dialog,
                            int which) {
            Function2<AlertDialogModel, ButtonType, Unit> listener;
            ButtonType buttonType;
            // Dismissed before any listener is looked up, whichever button was pressed.
            dialog.dismiss();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    listener = alertModel.getPositiveListener();
                    buttonType = ButtonType.POSITIVE;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    listener = alertModel.getNeutralListener();
                    buttonType = ButtonType.NEUTRAL;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    listener = alertModel.getNegativeListener();
                    buttonType = ButtonType.NEGATIVE;
                    break;
                default:
                    // Only the three button constants are handled; any other value throws.
                    throw new AssertionError("This should never happen");
            }

            // A button with no listener just closes the dialog.
            if (listener != null) {
                listener.invoke(alertModel, buttonType);
            }
        }
    }

    //----------------------------------------------
    // endregion
    //----------------------------------------------
}
