package unnamed;

/**
 * An interruptible condition variable, that allows threads to block until a condition has been opened.
 *
 */
public class ConditionVariable {

    public final ql3 clock;
    public boolean opened;

    /**
     * Creates a new condition variable with opened = false.
     */
    public ConditionVariable() {
        this(ql3.a);
    }

    /**
     * Creates a new condition variable with opened = false, using the given clock.
     */
    public ConditionVariable(ql3 clock) {
        this.clock = clock;
    }

    /**
     * Opens the condition and releases all threads that are blocked.
     *
     * @return true if the condition was opened, false if it was already opened.
     */
    public synchronized boolean open() {
        if (opened) {
            return false;
        }
        opened = true;
        notifyAll();
        return true;
    }

    /**
     * Resets the condition to the "closed" state.
     *
     * @return previous condition state, true if the condition was opened.
     */
    public synchronized boolean getAndClose() {
        boolean wasOpened = opened;
        opened = false;
        return wasOpened;
    }

    /**
     * Block until the condition is opened.
     * <p/>
     *
     * @throws InterruptedException If the thread is interrupted.
     */
    public synchronized void block() throws InterruptedException {
        while (!opened) {
            wait();
        }
    }

    /**
     * Blocks until the condition is opened. The method does not return until the
     * thread is unblocked, even if it is interrupted while waiting.
     */
    public synchronized void blockUninterruptibly() {
        boolean wasInterrupted = false;
        while (!opened) {
            try {
                wait();
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            // Restore the interrupted status.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns whether the condition is opened.
     */
    public synchronized boolean isOpen() {
        return opened;
    }

}
