/*
 * Turns a LegacyDialogBuilder's dialog into an Rx Observable of button presses that completes when
 * the dialog goes away.
 */
package unnamed;

import androidx.core.util.Pair;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/**
 * Shows the builder's dialog on subscription: each button press is emitted with its dialog,
 * dismissing the dialog completes, and disposing dismisses it (LegacyDialogBuilder.buttonResults).
 */
public final class ButtonObservable extends Observable<Pair<MaterialDialog, DialogAction>> {
    private final LegacyDialogBuilder builder;

    public ButtonObservable(LegacyDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected void subscribeActual(Observer<? super Pair<MaterialDialog, DialogAction>> observer) {
        // Shared by all three callbacks: once set, no more presses are emitted and onComplete is
        // not sent again.
        AtomicBoolean done = new AtomicBoolean();
        MaterialDialog dialog = builder
                .onAny((d, action) -> {
                    if (!done.get()) {
                        observer.onNext(Pair.create(d, action));
                    }
                })
                .dismissListener(d -> {
                    // Disposal sets done before it dismisses, so a dismiss caused by disposal
                    // skips onComplete, and onComplete fires at most once.
                    if (done.compareAndSet(false, true)) {
                        observer.onComplete();
                    }
                })
                .build();
        // onSubscribe is called before show, so the observer holds its Disposable before any press
        // can arrive.
        observer.onSubscribe(Disposables.fromAction(() -> {
            done.set(true);
            dialog.dismiss();
        }));
        dialog.show();
    }
}
