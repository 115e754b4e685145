/*
 * Turns the system's default-network callbacks into an RxJava stream of connected and disconnected
 * booleans. One NetworkCallback, created lazily in registerCallback, pushes true on onAvailable
 * and false on onLost or onUnavailable into a PublishSubject. observeConnectivity filters and
 * debounces that subject and puts the status read at subscription time in front of it.
 * Registration is driven both by the subscriber count and by the onStart/onStop hooks. Both paths
 * go through the same class-wide lock and null check, so at most one callback is registered at a
 * time.
 */
package com.bradalia.luna.utils.rx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Publishes changes of the default network's connectivity as a stream of booleans.
 */
@Deprecated
public class NetworkConnectivityObserver implements DefaultLifecycleObserver {

    public static final Logger4 LOG = LoggerProvider.k(NetworkConnectivityObserver.class);
    public final ConnectivityManager connectivityManager;
    public PublishSubject<Boolean> subject = PublishSubject.create();
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Counts the live subscriptions made through observeConnectivity and decides when the callback
     * may be dropped.
     */
    public AtomicInteger subscriberCount = new AtomicInteger();

    public NetworkConnectivityObserver(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback is registered at construction, before any subscriber or lifecycle event.
        registerCallback();
    }

    /**
     * Starts with the current connectivity status, then emits its changes.
     * @return Observable item carrying current connectivity status
     */
    public Observable<Boolean> observeConnectivity() {
        // The subject forwards only values emitted after subscribing, which is why the current
        // status is prepended. The comparer returns true (drop as duplicate) only for false
        // following false, so repeated true values still pass. throttleWithTimeout emits a value
        // only after 500 ms with nothing newer: false at 0 ms then true at 200 ms yields just
        // true, at about 700 ms. The startWith value comes after both operators, so it is neither
        // deduplicated nor delayed.
        return subject
            // repeated "disconnected" states count as unchanged
            .distinctUntilChanged((prevState, currState) -> !currState && currState == prevState)
            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
            .startWith(Observable.fromCallable(() -> {
                // Read once per subscription; when there is no active network, the status is
                // disconnected.
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetworkInfo == null) {
                    return false;
                }

                return activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
            }))
            .doOnLifecycle(subscription -> {
                // getAndIncrement returns the previous count, so only a subscriber arriving at 0
                // triggers registration. The dispose side unregisters when the count falls back to
                // 0, and it runs on disposal only.
                if (subscriberCount.getAndIncrement() <= 0) {
                    this.registerCallback();
                }
            }, () -> {
                if (subscriberCount.decrementAndGet() <= 0) {
                    this.unregisterCallback();
                }
            });
    }

    public final void registerCallback() {
        // Locks on the class object, so every instance shares this lock. The null check makes
        // repeated calls from the constructor, from subscribers and from onStart harmless.
        synchronized (NetworkConnectivityObserver.class) {
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        subject.onNext(true);
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        subject.onNext(false);
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        subject.onNext(false);
                    }
                };
                connectivityManager.registerDefaultNetworkCallback(
                        networkCallback);
            }
        }
    }

    private void unregisterCallback() {
        synchronized (NetworkConnectivityObserver.class) {
            try {
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                // destroy networkCallback reference as well
                networkCallback = null;
                // The count is kept, so subscribers still active after onStop are tracked
                // correctly once onStart registers again.
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        this.registerCallback();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Unregisters no matter how many subscribers remain. They stay subscribed but see no
        // changes until onStart registers the callback again.
        this.unregisterCallback();
    }
}
