/*
 * Gives a decoder subclass a listener and a buffer pool, set by initialize and cleared by reset;
 * overrides of either must call the super version. Subclasses supply start and handleInput, while
 * the format, sink and end-state hooks have default behaviour. Events reach the listener only
 * while one is set, so notifyListener does nothing after reset.
 */
package unnamed;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;

public abstract class BaseAudioDecoder {

  /**
   * Implemented by the caller to receive event callbacks.
   */
  public interface Listener {
    void onEvent();
  }

  @Nullable
  public BufferPool bufferPool;
  @Nullable
  public Listener listener;

  /**
   * The pool is null before initialize and after reset, so this check fails outside that window.
   */
  public final BufferPool getBufferPool() {
    return Assertions.checkStateNotNull(bufferPool);
  }

  @CallSuper
  public void initialize(Listener listener, BufferPool bufferPool) {
    this.listener = listener;
    this.bufferPool = bufferPool;
  }

  public final void notifyListener() {
    if (listener != null) {
      listener.onEvent();
    }
  }

  public OutputFormat getDefaultFormat() {
    return OutputFormat.DEFAULT;
  }

  public void setOutputFormat(OutputFormat outputFormat) {

  }

  public void setAudioSink(com.google.android.exoplayer2.audio.a audioSink) {

  }

  public abstract StartResult start(RendererConfig[] renderersConfig,
                            TrackGroups trackGroups,
                            com.google.android.exoplayer2.source.i.b mediaPeriodId,
                            com.google.android.exoplayer2.d0 timeline) throws ExoPlaybackException;

  public abstract void handleInput(@Nullable Object metadata);

  public boolean isEnded() {
    return false;
  }

  @CallSuper
  public void reset() {
    listener = null;
    bufferPool = null;
  }
}
