/*
 * Static helpers that run work on the main thread, on a lazily created pool of eight threads, or
 * on a single BLE thread. Pool tasks are recorded in pendingTasks under their Runnable, so cancel
 * can remove a main-handler post and cancel the pool future for the same Runnable. Each entry
 * removes itself when its task runs or finishes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskScheduler {
   public static final Logger log = LoggerFactory.getLogger(TaskScheduler.class);
   public static ScheduledExecutorService scheduledPool = null;
   /**
    * There is one entry per Runnable: scheduling it again overwrites the older future, so cancel
    * reaches only the newest.
    */
   public static Map<Runnable, Future<?>> pendingTasks = new ConcurrentHashMap<Runnable, Future<?>>();
   public static Handler mainHandler = new Handler(Looper.getMainLooper());
   public static ScheduledExecutorService bleExecutor = Executors.newSingleThreadScheduledExecutor();

   public static Map<Runnable, Future<?>> getPendingTasks() {
      return pendingTasks;
   }

   public static void cancel(Runnable task) {
      if (task != null) {
         mainHandler.removeCallbacks(task);
         Future sf = pendingTasks.remove(task);
         if (sf != null) {
            sf.cancel(true);
         }
      }
   }

   /**
    * synchronized ensures that concurrent first calls create only one pool.
    */
   public static synchronized ScheduledExecutorService getScheduledPool() {
      if (scheduledPool == null) {
         scheduledPool = Executors.newScheduledThreadPool(8);
      }
      return scheduledPool;
   }

   public static boolean isMainThread() {
      return Looper.myLooper() == Looper.getMainLooper();
   }

   public static ScheduledFuture<?> scheduleDelayed(Runnable r, long timeout) {
      ScheduledFuture sf = getScheduledPool().schedule(new Runnable() {
         @Override
         public void run() {
            // The entry is removed before r runs, so a cancel made during r.run finds nothing to
            // interrupt.
            getPendingTasks().remove(r);
            r.run();
         }
      }, timeout, TimeUnit.MILLISECONDS);
      pendingTasks.put(r, sf);
      return sf;
   }

   public static void postToMainThread(Runnable r) {
      if (!mainHandler.post(r)) {
         log.warn("Could not schedule {} on main thread", r);
      }
   }

   public static void postToMainThreadDelayed(Runnable r, long delay) {
      if (!mainHandler.postDelayed(r, delay)) {
         log.warn("Could not schedule {} on main thread", r);
      }
   }

   public static Future<?> submit2(Runnable r) {
      FutureTask<Object> f = new FutureTask<Object>(r, null) {
         @Override
         protected void done() {
            // The two-argument remove drops the entry only while it still maps to this task, which
            // leaves a newer future for the same Runnable in place.
            pendingTasks.remove(r, this);
         }
      };
      pendingTasks.put(r, f);
      getScheduledPool().execute(f);
      return f;
   }

   public static void runBlockingOnBleExecutor(Runnable action, String actionName) {
      CountDownLatch latch = new CountDownLatch(1);
      // The action runs after 50 ms on the single BLE thread, so calling this from that thread
      // would wait forever.
      bleExecutor.schedule(() -> {
         try {
         action.run();
         } finally {
         latch.countDown();
         }
      }, 50, TimeUnit.MILLISECONDS);
      try {
      latch.await();
      } catch (InterruptedException e) {
         log.warn("runNowOnBleExecutorBlocking failed", e);
         Thread.currentThread().interrupt();
      }
   }

   public static void runOnMainThread(Runnable action) {
      if (isMainThread()) {
         action.run();
      } else {
         mainHandler.post(action);
      }
   }
}
