/*
 * Waits for a content change on one URI, then dismisses the given dialog, completes the
 * Completable emitter and unregisters itself from the resolver. The handler passed to the
 * constructor decides which thread onChange runs on.
 */
package com.bradalia.luna.ui.setup.common;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.CompletableEmitter;

public class UriChangeObserver extends ContentObserver {

    public final AbstractWifiProvisionFragment fragment;
    public final Uri uri;
    public final MaterialDialog dialog;
    public final CompletableEmitter emitter;
    public final ContentResolver resolver;

    public UriChangeObserver(AbstractWifiProvisionFragment fragment, Handler handler, Uri uri, MaterialDialog dialog, CompletableEmitter emitter, ContentResolver resolver) {
        super(handler);
        this.fragment = fragment;
        this.uri = uri;
        this.dialog = dialog;
        this.emitter = emitter;
        this.resolver = resolver;
    }

    @Override
    public void onChange(boolean selfChange, Uri observedUri) {
        // Change notifications for any other URI are ignored.
        if (observedUri.equals(uri)) {
            dialog.dismiss();
            emitter.onComplete();
            // Unregistering right after completion keeps later changes on the URI from dismissing
            // or completing again.
            resolver.unregisterContentObserver(this);
        }
    }

}
