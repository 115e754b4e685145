/*
 * Each subscription builds and shows its own dialog; done, shared by the input callback, the
 * dismiss listener and the disposable, stops emissions after either end and lets only the first
 * end count.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/**
 * Shows the builder's dialog with an input field on subscription: each input the dialog reports
 * is emitted with its dialog, dismissing the dialog completes, and disposing dismisses it.
 */
public final class InputObservable extends Observable<Pair<MaterialDialog, String>> {
    @Nullable
    private final CharSequence hint;
    @Nullable
    private final CharSequence prefill;
    private final boolean allowEmptyInput;
    private final LegacyDialogBuilder builder;

    public InputObservable(@Nullable CharSequence hint, @Nullable CharSequence prefill, boolean allowEmptyInput, LegacyDialogBuilder builder) {
        this.hint = hint;
        this.prefill = prefill;
        this.allowEmptyInput = allowEmptyInput;
        this.builder = builder;
    }

    @Override
    protected void subscribeActual(Observer<? super Pair<MaterialDialog, String>> observer) {
        AtomicBoolean done = new AtomicBoolean();
        MaterialDialog dialog = builder
                .input(hint, prefill, allowEmptyInput, (d, input) -> {
                    if (!done.get()) {
                        observer.onNext(Pair.create(d, input.toString()));
                    }
                })
                .dismissListener(d -> {
                    // Disposing sets done before dismissing, so the dismissal it causes sends no
                    // onComplete; an ordinary dismissal completes once.
                    if (done.compareAndSet(false, true)) {
                        observer.onComplete();
                    }
                })
                .build();
        // The disposable is handed over before show(), so the observer can dispose before any
        // input arrives.
        observer.onSubscribe(Disposables.fromAction(() -> {
            done.set(true);
            dialog.dismiss();
        }));
        dialog.show();
    }
}
