/*
 * Hands out ExecutorService instances through a replaceable static factory; the default factory
 * builds fixed-size pools whose threads all end when idle.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides executors for use.
 */
public class ExecutorProvider {
	public static final lu6 DEFAULT_FACTORY = new DefaultExecutorFactory();
	/**
	 * Volatile so a factory set on one thread is seen by readers on others; it starts as the
	 * default.
	 */
	public static volatile lu6 factory = DEFAULT_FACTORY;


	public static lu6 getFactory() {
		return factory;
	}

	public static class DefaultExecutorFactory implements lu6 {
		@NonNull
		@Override
		public ExecutorService a(
				ThreadFactory threadFactory, k2h executorMetadata) {
			return newFixedExecutorService(1, threadFactory, executorMetadata);
		}

		@NonNull
		public ExecutorService newFixedExecutorService(
				int size, ThreadFactory threadFactory, k2h executorMetadata) {
			// Core and maximum size are equal and the queue is unbounded, so at most size threads
			// run and extra tasks wait; size must be positive or the constructor throws
			// IllegalArgumentException.
			final ThreadPoolExecutor executorService =
					new ThreadPoolExecutor(
							size,
							size,
							60,
							TimeUnit.SECONDS,
							new LinkedBlockingQueue<>(),
							threadFactory);
			// idle core threads also end after the keep-alive time
			executorService.allowCoreThreadTimeOut(true);
			return Executors.unconfigurableExecutorService(executorService);
		}
	}
}
