/*
 * Turns showing a MaterialDialog into an Observable. On each subscription, on the main thread, the
 * subclass adapts the shared builder for that observer, then the dialog is built and shown, and
 * the observer receives a disposable that tears the dialog down. Cancelling the dialog completes
 * the observer, while disposing clears the cancel hook and dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import io.reactivex.Observable;

@Deprecated
public abstract class AbstractDialogObservable<T> extends Observable<T> {

    public LegacyDialogBuilder builder;

    public AbstractDialogObservable(LegacyDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Cancellable.checkMainThread();
        // Must run before showDialog, which reads this field. The field is overwritten on every
        // subscription.
        this.builder = updateBuilder(builder, observer);
        MaterialDialog dialog = showDialog(observer);
        observer.onSubscribe(new Cancellable() {
            @Override
            public void onDispose() {
                configureBuilder((LegacyDialogBuilder) dialog.getBuilder());
                dismissDialog(AbstractDialogObservable.this, dialog);
            }
        });
    }

    public abstract void configureBuilder(LegacyDialogBuilder builder);

    public abstract LegacyDialogBuilder updateBuilder(LegacyDialogBuilder builder, Observer<? super T> observer);

    public final MaterialDialog showDialog(Observer<? super T> observer) {
        final DialogInterface.OnCancelListener listener = builder.getCancelListener();
        // Wraps any listener already set on the builder so it still runs first, then completes the
        // observer.
        builder.cancelListener(di -> {
            if (listener != null) {
                listener.onCancel(di);
            }
            observer.onComplete();
        });
        final MaterialDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(AbstractDialogObservable observable, final MaterialDialog dialog) {
        observable.hideDialog(dialog);
    }

    public final void hideDialog(final MaterialDialog dialog) {
        // Cleared first so a later cancel cannot complete an observer that was already disposed.
        dialog.setOnCancelListener(null);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isEnabled() {
        return builder.isAlwaysCallInputCallback();
    }

}
