package unnamed;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * Wraps a {@link ParcelFileDescriptor} in a {@link Rewinder} that seeks the same
 * {@link ParcelFileDescriptor} instance back to the beginning (via {@link #rewind}).
 * <p>
 * This class doesn't close the {@link ParcelFileDescriptor}, so it's the responsibility of the
 * caller to ensure the provided {@link ParcelFileDescriptor} is closed.
 */
public final class ParcelFileDescriptorRewinder implements Rewinder<ParcelFileDescriptor> {

  /**
   * All rewinding goes through this holder, which keeps the wrapped descriptor.
   */
  public final InternalRewinder rewinderFactory;

  /**
   * A {@link Rewinder.Factory} for {@link ParcelFileDescriptorRewinder}.
   */
  @RequiresApi(21)
  public static final class Factory implements Rewinder.Factory<ParcelFileDescriptor> {

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
      return ParcelFileDescriptor.class;
    }

    @NonNull
    @Override
    public Rewinder<ParcelFileDescriptor> build(@NonNull ParcelFileDescriptor data) {
      return new ParcelFileDescriptorRewinder(data);
    }
  }

  public static boolean isSupported() {
    // Always true. The factory and constructor still carry a RequiresApi(21) annotation.
    return true;
  }

  @RequiresApi(21)
  public ParcelFileDescriptorRewinder(ParcelFileDescriptor parcelFileDescriptor) {
    rewinderFactory = new InternalRewinder(parcelFileDescriptor);
  }

  @RequiresApi(21)
  @NonNull
  @Override
  public ParcelFileDescriptor rewind() throws IOException {
    return rewinderFactory.rewindDescriptor();
  }

  @Override
  public void cleanup() {
    // Do nothing. We have no resources to cleanup and we shouldn't close the ParcelFileDescriptor
    // that we're wrapping.
  }

  @RequiresApi(21)
  public static final class InternalRewinder {

    public final ParcelFileDescriptor descriptor;

    public InternalRewinder(ParcelFileDescriptor descriptor) {
      this.descriptor = descriptor;
    }


    /**
     * Moves the file offset of the shared descriptor to 0 and returns that same instance. Anyone
     * else reading through this descriptor sees the moved offset.
     */
    public ParcelFileDescriptor rewindDescriptor() throws IOException {
      try {
        Os.lseek(descriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
      } catch (ErrnoException e) {
        // An lseek failure, such as ESPIPE on a pipe, surfaces as an IOException that wraps the
        // ErrnoException.
        throw new IOException(e);
      }
      return descriptor;
    }
  }
}
