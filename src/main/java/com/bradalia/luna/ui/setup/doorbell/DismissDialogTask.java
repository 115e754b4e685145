/*
 * Ties a dialog's lifetime to an Rx emitter. Once registered with setDisposable, onDispose runs on
 * the main thread, as MainThreadDisposable ensures, and dismisses the dialog if it is still
 * showing.
 */
package com.bradalia.luna.ui.setup.doorbell;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.android.MainThreadDisposable;

/**
 * Dismisses the wifi picker dialog once the picker's emitter is disposed.
 */
public class DismissDialogTask extends MainThreadDisposable {

    public final MarsSetupActivity activity;
    public final MaterialDialog dialog;

    public DismissDialogTask(MarsSetupActivity activity, MaterialDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }



    @Override public void onDispose() {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
