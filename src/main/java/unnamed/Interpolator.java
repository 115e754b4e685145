/*
 * Abstract keyframe animation that turns a progress value between 0 and 1 into a value of type A,
 * built over keyframes of type K. The constructor picks an empty, single or multi keyframe
 * strategy. setProgress clamps progress to the keyframes' range, lets the strategy move to the
 * keyframe that holds it and notifies listeners when the value may have changed. getValue measures
 * progress inside the current keyframe, eases it with that keyframe's interpolators and asks the
 * subclass for the value, caching it until progress or keyframe changes; an attached value
 * callback bypasses that cache.
 */
package unnamed;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class Interpolator<K, A> {

	/**
	 * While set, getValue recomputes on every call.
	 */
	@Nullable public ValueCallback<A> valueCallback;
	public final List<AnimationListener> listeners = new ArrayList<>(1);

	/**
	 * Once set by markInterrupted, linear keyframe progress reads 0; nothing here clears it.
	 */
	public boolean interrupted = false;
	public float progress = 0f;

	/**
	 * Last computed value, returned while the strategy reports an unchanged progress.
	 */
	@Nullable public A cachedValue = null;
	/**
	 * -1 means not yet computed; the getters fill these lazily from the keyframes.
	 */
	public float startDelayProgress = -1f;
	public float endProgress = -1f;

	public final Keyframes<K> keyframes;

	public Interpolator(List<? extends Keyframe<K>> keyframes) {
		this.keyframes = createKeyframes(keyframes);
	}

	/**
	 * No keyframes give the empty strategy, one gives the single one, two or more give the multi
	 * one.
	 */
	public static <T> Keyframes<T> createKeyframes(final List<? extends Keyframe<T>> keyframes) {
		if (keyframes.isEmpty()) {
			return new EmptyKeyframes<>();
		}
		if (keyframes.size() == 1) {
			return new SingleKeyframes<>(keyframes);
		}
		return new MultiKeyframes<>(keyframes);
	}

	public void addListener(AnimationListener listener) {
		listeners.add(listener);
	}

	public Keyframe<K> getCurrentKeyframe() {
		PerfTrace.beginSection("");
		Keyframe<K> keyframe = keyframes.getCurrentKeyframe();
		PerfTrace.endSection("");
		return keyframe;
	}

	@FloatRange(from = 0f, to = 1f)
	public float getEndProgress() {
		if (endProgress == -1f) {
			endProgress = keyframes.getEndProgress();
		}
		return endProgress;
	}

	/**
	 * A static keyframe gives 0; otherwise the linear progress is passed through the keyframe's
	 * own interpolator.
	 */
	public float getInterpolatedCurrentKeyframeProgress() {
		final Keyframe<K> keyframe = getCurrentKeyframe();
		if (keyframe.isStatic()) return 0;
		final float progressIntoFrame = getLinearCurrentKeyframeProgress();
		return keyframe.interpolator.getInterpolation(progressIntoFrame);
	}

	/**
	 * Linear progress into the current keyframe, not passed through its interpolator.
	 */
	public float getLinearCurrentKeyframeProgress() {
		if (interrupted) return 0;
		final Keyframe<K> keyframe = getCurrentKeyframe();
		if (keyframe.isStatic()) return 0;
		// E.g. a keyframe from 0.2 to 0.6 at progress 0.5 gives (0.5 - 0.2) / 0.4 = 0.75.
		return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * This calculates and returns the startDelayProgress.
	 */
	@FloatRange(from = 0f, to = 1f)
	public final float getStartDelayProgress() {
		if (startDelayProgress == -1f) {
			startDelayProgress = keyframes.getStartProgress();
		}
		return startDelayProgress;
	}

	public A getValue() {
		final float keyframeProgress = getLinearCurrentKeyframeProgress();
		// With a callback the cache check is skipped entirely, so the strategy's cache record is
		// not updated either.
		if (valueCallback == null && keyframes.isCachedProgress(keyframeProgress)) {
			return cachedValue;
		}

		A value;
		final Keyframe<K> keyframe = getCurrentKeyframe();
		// With separate x and y interpolators each axis is eased on its own and handed to
		// interpolateSplitDimensions, which throws unless a subclass overrides it.
		if (keyframe.xInterpolator != null && keyframe.yInterpolator != null) {
			final float xProgress = keyframe.xInterpolator.getInterpolation(keyframeProgress);
			final float yProgress = keyframe.yInterpolator.getInterpolation(keyframeProgress);
			value = interpolateSplitDimensions(keyframe, keyframeProgress, xProgress, yProgress);
		} else {
			final float interpolatedProgress = getInterpolatedCurrentKeyframeProgress();
			value = getValueAtKeyframe(keyframe, interpolatedProgress);
		}

		cachedValue = value;
		return cachedValue;
	}

	public abstract A getValueAtKeyframe(Keyframe<K> keyframe, float keyframeProgress);

	public A interpolateSplitDimensions(Keyframe<K> keyframe, float keyframeProgress, float xProgress, float yProgress) {
		throw new UnsupportedOperationException("This animation does not support split dimensions!");
	}


	public void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onValueChanged();
		}
	}

	public void markInterrupted() {
		interrupted = true;
	}

	/**
	 * Empty keyframes ignore progress. E.g. keyframes spanning 0.1 to 0.8 turn 0.9 into 0.8; an
	 * unchanged value returns without notifying, and listeners fire only when the strategy reports
	 * that the value may change.
	 */
	public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
		if (keyframes.isEmpty()) {
			return;
		}
		if (progress < getStartDelayProgress()) {
			progress = getStartDelayProgress();
		} else if (progress > getEndProgress()) {
			progress = getEndProgress();
		}
		if (progress == this.progress) {
			return;
		}
		this.progress = progress;
		if (keyframes.setProgress(progress)) {
			notifyListeners();
		}
	}

	/**
	 * The old callback is detached first so it no longer points at this animation.
	 */
	public void setValueCallback(@Nullable ValueCallback<A> valueCallback) {
		if (this.valueCallback != null) {
			this.valueCallback.setAnimation(null);
		}
		this.valueCallback = valueCallback;
		if (valueCallback != null) {
			valueCallback.setAnimation(this);
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static final class MultiKeyframes<T> implements Keyframes<T> {
		public Keyframe<T> currentKeyframe = null;
		public float cachedProgress = -1f;
		public final List<? extends Keyframe<T>> keyframeList;
		@NonNull public Keyframe<T> lastKeyframe;

		public MultiKeyframes(List<? extends Keyframe<T>> list) {
			keyframeList = list;
			// Starts at the keyframe holding progress 0, or the first one by fallback.
			lastKeyframe = findKeyframe(0f);
		}

		@Override
		public boolean isCachedProgress(float progress) {
			// A hit needs both the same keyframe and the same progress; otherwise the new pair is
			// recorded and a miss is reported so the caller recomputes.
			if (currentKeyframe == lastKeyframe && cachedProgress == progress) {
				return true;
			}

			currentKeyframe = lastKeyframe;
			cachedProgress = progress;
			return false;
		}

		@NonNull
		@Override
		public Keyframe<T> getCurrentKeyframe() {
			return lastKeyframe;
		}

		@Override
		public boolean setProgress(float progress) {
			// The current keyframe still covers this progress, so it is kept.
			if (lastKeyframe.containsProgress(progress)) {
				// Staying in a static keyframe reports no change; any switch reports one.
				return !lastKeyframe.isStatic();
			}
			lastKeyframe = findKeyframe(progress);
			return true;
		}

		@Override
		public float getStartProgress() {
			return keyframeList.get(0).getStartProgress();
		}

		@Override
		public float getEndProgress() {
			return keyframeList.get(keyframeList.size() - 1).getEndProgress();
		}

		/**
		 * Finds the keyframe that contains the given progress.
		 */
		public final Keyframe<T> findKeyframe(float progress) {
			// The last keyframe is tested by its start only, so progress past its end still maps
			// to it; middle keyframes are then scanned from the back, skipping the current one,
			// and the first keyframe is the fallback. E.g. with starts 0, 0.3 and 0.7, progress
			// 0.8 gives the last, 0.5 the middle one if it contains 0.5, and 0.1 the first without
			// any check.
			Keyframe<T> lastFrame = this.keyframeList.get(keyframeList.size() - 1);
			if (progress >= lastFrame.getStartProgress()) {
				return lastFrame;
			}

			for (int i = keyframeList.size() - 2; i >= 1; i--) {
				Keyframe<T> keyframe = this.keyframeList.get(i);
				if (this.lastKeyframe == keyframe) {
					continue;
				}
				if (keyframe.containsProgress(progress)) {
					return keyframe;
				}
			}

			return this.keyframeList.get(0);
		}

		@Override public boolean isEmpty() {
			return false;
		}
	}

	/**
	 * The one keyframe is always current, so only progress is cached.
	 */
	public static final class SingleKeyframes<T> implements Keyframes<T> {
		public float cachedProgress = -1f;
		@NonNull public final Keyframe<T> keyframe;

		public SingleKeyframes(List<? extends Keyframe<T>> keyframes) {
			this.keyframe = keyframes.get(0);
		}

		@Override
		public boolean isCachedProgress(float progress) {
			if (cachedProgress == progress) {
				return true;
			}
			cachedProgress = progress;
			return false;
		}

		@Override
		public Keyframe<T> getCurrentKeyframe() {
			return keyframe;
		}

		@Override
		public boolean setProgress(float progress) {
			return !keyframe.isStatic();
		}

		@Override
		public float getStartProgress() {
			return keyframe.getStartProgress();
		}

		@Override
		public float getEndProgress() {
			return keyframe.getEndProgress();
		}

		@Override public boolean isEmpty() {
			return false;
		}
	}

	/**
	 * Value lookups throw; Interpolator.setProgress returns early for this strategy, and the
	 * reported range is 0 to 1.
	 */
	public static final class EmptyKeyframes<T> implements Keyframes<T> {

		@Override
		public boolean isCachedProgress(float progress) {
			throw new IllegalStateException("not implemented");
		}

		@Override
		public Keyframe<T> getCurrentKeyframe() {
			throw new IllegalStateException("not implemented");
		}

		@Override
		public boolean setProgress(float progress) {
			return false;
		}

		@Override
		public float getStartProgress() {
			return 0;
		}

		@Override
		public float getEndProgress() {
			return 1f;
		}

		@Override public boolean isEmpty() {
			return true;
		}
	}

	/**
	 * isCachedProgress both tests and records the progress, so each call changes the strategy's
	 * cache state.
	 */
	public interface Keyframes<T> {
		boolean isCachedProgress(float progress);
		Keyframe<T> getCurrentKeyframe();
		boolean setProgress(float progress);
		@FloatRange(from = 0f, to = 1f)
		float getStartProgress();
		@FloatRange(from = 0f, to = 1f)
		float getEndProgress();
		boolean isEmpty();
	}

	@SuppressWarnings("WeakerAccess")
	public interface AnimationListener {
		void onValueChanged();
	}
}
