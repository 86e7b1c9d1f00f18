/*
 * Lazily creates four daemon single-thread executors shared by the whole process: a high and a low
 * priority queue, a scheduler and a worker queue. Each getter is synchronized on the class, so
 * concurrent first calls create at most one executor of each kind, and that same instance is
 * returned until shutdown. shutdown stops each executor created so far with shutdownNow and clears
 * its field, so a later getter call builds a fresh one.
 */
package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.InstrumentTools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StageTools {

	private static ExecutorService executorServiceHigh;

	private static ExecutorService executorServiceLow;

	private static ExecutorService executorServiceWorker;

	private static ScheduledExecutorService executorServiceScheduler;

	public synchronized static ExecutorService getExecutorServiceHigh() {
		if (executorServiceHigh == null) {
			// One thread only; because it is a daemon it does not keep the JVM alive, so tasks
			// still queued at exit do not run.
			executorServiceHigh = newFixedThreadPool(1, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "Stage high prio executor");
					t.setDaemon(true);
					// The high executor runs at normal priority; only the low executor lowers its
					// thread priority.
					t.setPriority(Thread.NORM_PRIORITY);
					return t;
				}
			});
		}
		return executorServiceHigh;
	}

	public synchronized static ExecutorService getExecutorServiceLow() {
		if (executorServiceLow == null) {
			executorServiceLow = newFixedThreadPool(1, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "Stage low prio executor");
					t.setDaemon(true);
					// Minimum priority is the only setting besides the thread name that separates
					// this executor from the high one.
					t.setPriority(Thread.MIN_PRIORITY);
					return t;
				}
			});
		}
		return executorServiceLow;
	}

	public synchronized static ScheduledExecutorService getExecutorServiceScheduler() {
		if (executorServiceScheduler == null) {
			executorServiceScheduler = Executors
					.newSingleThreadScheduledExecutor(new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "Stage scheduler");
							t.setDaemon(true);
							t.setPriority(Thread.NORM_PRIORITY);
							return t;
						}
					});
		}
		return executorServiceScheduler;
	}

	public synchronized static ExecutorService getExecutorServiceWorker() {
		if (executorServiceWorker == null) {
			executorServiceWorker = Executors
					.newSingleThreadExecutor(new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "Stage worker queue");
							t.setDaemon(true);
							t.setPriority(Thread.NORM_PRIORITY);
							return t;
						}
					});
		}
		return executorServiceWorker;
	}

	/**
	 * Look up the instrument with the given name.
	 * 
	 */
	@Deprecated
	public static IInstrument lookupInstrument(String name) {
		return InstrumentTools.lookupInstrument(name);
	}

	private static ExecutorService newFixedThreadPool(final int size,
			ThreadFactory threadFactory) {
		// Core and maximum size are equal and keep-alive is zero, so the pool holds exactly size
		// threads and further tasks wait in the unbounded queue.
		return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>() {
					@Override
					public Runnable take() throws InterruptedException {
						// An IllegalMonitorStateException thrown by take is turned into a null
						// task for the pool thread instead of propagating.
						try {
							return super.take();
						} catch (IllegalMonitorStateException e) {
							return null;
						}
					}
				}, threadFactory);
	}

	private StageTools() {
		super();
	}

	/**
	 * Each executor is stopped and its field set to null, so the next getter call creates a new
	 * executor rather than returning a stopped one.
	 */
	public synchronized static void shutdown() {
		if (executorServiceHigh != null) {
			// shutdownNow interrupts running tasks and drops the tasks still queued.
			executorServiceHigh.shutdownNow();
			executorServiceHigh = null;
		}
		if (executorServiceLow != null) {
			executorServiceLow.shutdownNow();
			executorServiceLow = null;
		}
		if (executorServiceScheduler != null) {
			executorServiceScheduler.shutdownNow();
			executorServiceScheduler = null;
		}
		if (executorServiceWorker != null) {
			executorServiceWorker.shutdownNow();
			executorServiceWorker = null;
		}
	}
}
