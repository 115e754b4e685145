/*
 * Emits a ProgressEvent for each user-driven progress change on a SeekBar, and another when the
 * user stops dragging. Each subscription installs its own change listener, which is also that
 * subscription's disposable. Disposing clears the SeekBar's listener. A SeekBar holds only one
 * such listener, so a new subscriber replaces the previous one.
 */
package unnamed;

import android.widget.SeekBar;

import androidx.annotation.NonNull;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

@Deprecated
public class SeekBarProgressObservable extends Observable<SeekBarProgressObservable.ProgressEvent> {

  public final SeekBar seekBar;

  public SeekBarProgressObservable(SeekBar seekBar) {
    this.seekBar = seekBar;
  }

  @Override
  public void subscribeActual(Observer<? super ProgressEvent> observer) {
    SeekBarChangeListener listener = new SeekBarChangeListener(seekBar, observer);
    // onSubscribe runs before the listener is attached, so the observer holds its disposable
    // before any event can arrive.
    observer.onSubscribe(listener);
    seekBar.setOnSeekBarChangeListener(listener);
  }

  public static class SeekBarChangeListener extends MainThreadDisposable implements
      SeekBar.OnSeekBarChangeListener {

    public final SeekBar seekBar;
    public final Observer<? super ProgressEvent> observer;

    public SeekBarChangeListener(SeekBar seekBar,
                                 Observer<? super ProgressEvent> observer) {
      this.seekBar = seekBar;
      this.observer = observer;
    }

    @Override
    public void onDispose() {
      // This clears whatever listener the SeekBar holds, even one that a later subscriber has
      // installed.
      seekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
      if (!fromUser) {
        return;
      }
      // Kind 1: progress changed by the user.
      observer.onNext(new ProgressEvent(1, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // Kind 2: the user stopped dragging.
      observer.onNext(new ProgressEvent(2, seekBar.getProgress()));
    }
  }

  public static class ProgressEvent {

    public final int kind;
    public final Integer progress;

    public ProgressEvent(int kind, @NonNull Integer progress) {
      this.kind = kind;
      this.progress = progress;
    }

    @NonNull
    public Integer getProgressValue() {
      return progress;
    }

    public int getKind() {
      return kind;
    }
  }
}
