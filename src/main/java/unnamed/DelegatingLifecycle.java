/*
 * Forwards start and stop to the object returned by the delegate's a method, calling its g on
 * start and its h on stop; the delegate is passed to nnd.l before being kept.
 */
package unnamed;

import android.content.Context;

public class DelegatingLifecycle implements hol {
    public final lhl delegate;

    public DelegatingLifecycle(lhl s) {
        nnd.l(s);
        this.delegate = s;
    }

    @Override
    public final o8j d() {
        throw null;
    }

    @Override
    public final rl3 c() {
        throw null;
    }

    @Override
    public final e7l b() {
        throw null;
    }

    @Override
    public final qgl a() {
        throw null;
    }

    @Override
    public final Context f() {
        throw null;
    }

    public void onStart() {
        delegate.a().g();
    }

    public void onStop() {
        delegate.a().h();
    }
}
