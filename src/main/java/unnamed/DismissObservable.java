package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Shows the builder's list dialog on subscription: picking an item emits it as a DismissEvent,
 * dismissing the dialog without a pick completes empty, and disposing dismisses the dialog.
 */
public final class DismissObservable extends Maybe<DismissEvent> {
    private final LegacyDialogBuilder builder;

    public DismissObservable(LegacyDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super DismissEvent> observer) {
        AtomicBoolean done = new AtomicBoolean();
        MaterialDialog dialog = builder
                .itemsCallback((d, itemView, position, text) -> {
                    if (done.compareAndSet(false, true)) {
                        observer.onSuccess(new DismissEvent(d, itemView, position, text));
                    }
                })
                .dismissListener(d -> {
                    if (done.compareAndSet(false, true)) {
                        observer.onComplete();
                    }
                })
                .build();
        Disposable disposable = Disposables.fromAction(() -> {
            done.set(true);
            dialog.dismiss();
        });
        observer.onSubscribe(disposable);
        dialog.show();
    }
}
