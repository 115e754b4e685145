/*
 * Worker thread that drains a queue of SchedulerTask objects for a Scheduler. run first takes a
 * permit from Scheduler.u, then runs tasks until the queue stays empty through a wait of up to 30
 * seconds. shutdown gives the permit back, wakes waiters on Scheduler.q and clears the scheduler's
 * reference to this thread. wakeUp cuts the wait short.
 */
package unnamed;

import android.os.Process;

import androidx.annotation.GuardedBy;

import java.util.concurrent.BlockingQueue;

public final class SchedulerWorker extends Thread {
    public final Scheduler scheduler;
    public final BlockingQueue queue;
    @GuardedBy("threadLifeCycleLock")
    public boolean finished = false;
    public final Object lock = new Object();

    public SchedulerWorker(Scheduler scheduler, String str, BlockingQueue blockingQueue) {
        this.scheduler = scheduler;
        Preconditions4.l(str);
        Preconditions4.l(blockingQueue);
        this.queue = blockingQueue;
        setName(str);
    }

    public final void logInterrupted(InterruptedException interruptedException) {
        this.scheduler.a.b().w().b(String.valueOf(getName()).concat(" was interrupted"), interruptedException);
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        boolean z = false;
        // Keeps retrying after an interruption, so the thread never runs tasks without holding a
        // permit.
        while (!z) {
            try {
                Scheduler.u(this.scheduler).acquire();
                z = true;
            } catch (InterruptedException e) {
                logInterrupted(e);
            }
        }
        try {
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                SchedulerTask poll = (SchedulerTask) this.queue.poll();
                if (poll != null) {
                    // A task whose e is true runs at the priority the thread started with; any
                    // other task runs at 10, Android's background priority.
                    Process.setThreadPriority(true != poll.e ? 10 : threadPriority);
                    poll.run();
                } else {
                    synchronized (this.lock) {
                        // The re-check happens inside lock, which wakeUp also takes, so a notify
                        // cannot fall between this check and the wait. An interrupted wait is
                        // logged and then treated like a timeout.
                        if (this.queue.peek() == null) {
                            Scheduler.B(this.scheduler);
                            try {
                                this.lock.wait(30000L);
                            } catch (InterruptedException e2) {
                                logInterrupted(e2);
                            }
                        }
                    }
                    // Stop only if the queue is still empty while holding the scheduler lock.
                    synchronized (Scheduler.q(this.scheduler)) {
                        if (this.queue.peek() == null) {
                            shutdown();
                            return;
                        }
                    }
                }
            }
        } finally {
            // Also reached when a task throws. After a normal exit, finished, checked under
            // Scheduler.q, makes this second call a no-op.
            shutdown();
        }
    }

    public final void shutdown() {
        synchronized (Scheduler.q(this.scheduler)) {
            if (!this.finished) {
                Scheduler.u(this.scheduler).release();
                Scheduler.q(this.scheduler).notifyAll();
                Scheduler scheduler = this.scheduler;
                // The thread is compared with both scheduler references and only the matching one
                // is cleared; a match with neither is logged.
                if (this == Scheduler.p(scheduler)) {
                    Scheduler.x(scheduler, null);
                } else if (this == Scheduler.o(scheduler)) {
                    Scheduler.w(scheduler, null);
                } else {
                    scheduler.a.b().r().a("Current scheduler thread is neither worker nor network");
                }
                this.finished = true;
            }
        }
    }
}
