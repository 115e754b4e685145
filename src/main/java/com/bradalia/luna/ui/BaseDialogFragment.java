/*
 * Base dialog fragment that measures, with a Firebase Performance trace named after the concrete
 * subclass, the time from dialog creation to view creation, then reports the dialog as a screen
 * view.
 */
package com.bradalia.luna.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.perf.metrics.Trace;

import com.google.firebase.perf.FirebasePerformance;
import unnamed.ScreenViewTracker;

public class BaseDialogFragment extends DialogFragment {
	public String screenName;
	public Trace trace;

	public BaseDialogFragment() {
		this.screenName = this.getClass().getSimpleName();
	}

	@Override
	@CallSuper
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The null check keeps a running trace from being replaced if the dialog is created again
		// before its view appears; subclasses must call super so the trace starts at all.
		if (trace == null) {
			trace = FirebasePerformance.getInstance().newTrace(screenName);
			trace.start();
		}
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ScreenViewTracker.trackDialog(screenName);

		if (trace != null) {
			trace.stop();
			trace = null;
		}
	}
}
