/*
 * Decodes on a dedicated thread: the client dequeues a free input buffer, fills and queues it, and
 * the thread pairs each queued input with a free output buffer, calls the subclass's decode and
 * queues the output for the client, who hands it back through releaseOutputBuffer. The pools,
 * queues and flags are guarded by lock. A decode error stops the thread and is rethrown by later
 * client calls; flush drops pending work, and release stops the thread.
 */
package unnamed;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.util.ArrayDeque;

public abstract class BufferDecoder<
        I extends DecoderInputBuffer,
        O extends DecoderOutputBuffer,
        E extends DecoderException>
        implements Decoder<I, O, E> {

    public final Object lock = new Object();

    /**
     * Free buffers sit below the matching count, so each array works as a stack.
     */
    public final I[] availableInputBuffers;
    public final O[] availableOutputBuffers;
    public final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
    public final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();
    public final Thread decodeThread;

    public int availableInputBufferCount;
    public int availableOutputBufferCount;

    @Nullable public I currentInputBuffer;
    /**
     * Once set, the decode thread has stopped and throwIfError rethrows it.
     */
    @Nullable public E currentException;

    /**
     * Becomes the next decode's reset argument; if it is set again during a decode, that output is
     * dropped.
     */
    public boolean flushed;
    public boolean released;
    /**
     * Outputs dropped since the last delivered one, stored on the next queued output.
     */
    public int skippedOutputBuffers;

    /**
     * Array lengths fix the pool sizes; slots are filled from the factories before the thread
     * starts.
     */
    public BufferDecoder(I[] inputBuffers, O[] outputBuffers) {
        this.availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            availableInputBuffers[i] = createInputBuffer();
        }
        this.availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }
        decodeThread =
                new Thread("ExoPlayer:SimpleDecoder") {
                    @Override
                    public void run() {
                        BufferDecoder.this.runDecodeLoop();
                    }
                };
        decodeThread.start();
    }

    public final void setBufferOffset(int offset) {
        // The check passed in is that no input buffer is out, so every one gets the offset.
        Assertions.g(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.D(offset);
        }
    }

    @Nullable
    @Override
    public final I dequeueInputBuffer() throws E {
        synchronized (lock) {
            throwIfError();
            Assertions.g(currentInputBuffer == null);
            // Pops the top, e.g. count 3 yields slot 2 and leaves 2; null when none is free.
            currentInputBuffer =
                    availableInputBufferCount == 0
                            ? null
                            : availableInputBuffers[--availableInputBufferCount];
            return currentInputBuffer;
        }
    }

    @Override
    public final void queueInputBuffer(I buffer) throws E {
        synchronized (lock) {
            throwIfError();
            // The check passed in is that this is the buffer last dequeued.
            Assertions.a(buffer == currentInputBuffer);
            queuedInputBuffers.addLast(buffer);
            wakeDecodeThread();
            currentInputBuffer = null;
        }
    }

    @Nullable
    @Override
    public final O dequeueOutputBuffer() throws E {
        synchronized (lock) {
            throwIfError();
            if (queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return queuedOutputBuffers.removeFirst();
        }
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBuffers = 0;
            // A buffer being decoded right now is dropped by the thread once it sees flushed.
            if (currentInputBuffer != null) {
                releaseInputBuffer(currentInputBuffer);
                currentInputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                releaseInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    @CallSuper
    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            // Wakes a waiting decode thread so it sees released and exits, then joins it.
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @CallSuper
    public void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            wakeDecodeThread();
        }
    }

    /**
     * Callers must hold lock; notify only when an input and an output can be paired.
     */
    public final void wakeDecodeThread() {
        if (hasQueuedInputBuffer()) {
            lock.notify();
        }
    }

    public abstract I createInputBuffer();

    public abstract O createOutputBuffer();

    @Nullable
    public abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    public abstract E createUnexpectedException(Throwable error);

    public final void runDecodeLoop() {
        try {
            // Runs until decodeNextBuffer returns false on release or error.
            while (decodeNextBuffer()) {}
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final boolean decodeNextBuffer() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;

        synchronized (lock) {
            while (!released && !hasQueuedInputBuffer()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // Only the first decode after a flush gets reset true.
            resetDecoder = flushed;
            flushed = false;
        }

        E exception;
        // Runs outside the lock so the client can queue meanwhile; when y() is true decode is
        // skipped and the output only gets flag 4.
        if (inputBuffer.y()) {
            outputBuffer.n(4);
        } else {
            if ((inputBuffer.x())) {
                outputBuffer.n(Integer.MIN_VALUE);
            }
            if (inputBuffer.z()) {
                outputBuffer.n(134217728);
            }
            // Exceptions and out-of-memory errors become the subclass error type, so they are
            // stored like a returned one.
            try {
                exception = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                exception = createUnexpectedException(e);
            } catch (OutOfMemoryError e) {
                exception = createUnexpectedException(e);
            }
            if (exception != null) {
                synchronized (lock) {
                    currentException = exception;
                }
                return false;
            }
        }

        synchronized (lock) {
            // Dropped if flushed mid-decode or if x() is true (counted as skipped); otherwise
            // queued with the skip count, e.g. two skipped before it gives 2.
            if (flushed) {
                outputBuffer.release();
            } else if (outputBuffer.x()) {
                skippedOutputBuffers++;
                outputBuffer.release();
            } else {
                outputBuffer.skippedOutputBufferCount = skippedOutputBuffers;
                skippedOutputBuffers = 0;
                queuedOutputBuffers.addLast((O) outputBuffer);
            }
            releaseInputBuffer(inputBuffer);
        }
        return true;
    }

    public final boolean hasQueuedInputBuffer() {
        // 2 queued inputs with 0 free outputs gives false, so the thread keeps waiting.
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    public final void throwIfError() throws E {
        if (currentException != null) {
            throw currentException;
        }
    }

    /**
     * Callers hold lock; returning a buffer twice would push the count past the array end.
     */
    public final void releaseInputBuffer(I inputBuffer) {
        inputBuffer.o();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    public final void recycleOutputBuffer(O outputBuffer) {
        outputBuffer.o();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }
}
