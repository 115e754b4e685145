/*
 * Base fragment that times how long its view takes to appear, using a Firebase Performance trace
 * named after the concrete subclass, and reports a screen view once that view exists.
 */
package com.bradalia.luna.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.perf.metrics.Trace;

import com.google.firebase.perf.FirebasePerformance;
import unnamed.ScreenViewTracker;

public abstract class BaseFragment extends Fragment {

	@NonNull
	public String screenName;

	@Nullable
	public Trace trace;

	public BaseFragment() {
		this.screenName = this.getClass().getSimpleName();
	}

	@Override
	@CallSuper
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (trace == null) {
			trace = FirebasePerformance.getInstance().newTrace(screenName);
			trace.start();
		}
		// onViewCreated runs only when the returned view is non-null, so a subclass that creates
		// no view never stops its trace or records a screen view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ScreenViewTracker.trackFragment(screenName);

		if (trace != null) {
			// Clearing the field lets the next view creation start a fresh trace instead of
			// reusing a stopped one.
			trace.stop();
			trace = null;
		}
	}
}
