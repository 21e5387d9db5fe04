/*
 * Runs snips in the background on a thread pool sized from the configured connection pool size.
 * Each task executes one snip through its own SnipManager, built on the shared connector, then
 * stores the finished snip in a concurrent map keyed by its id. The object registers itself as a
 * JVM shutdown hook, and its run method stops the pool from taking new work.
 */
package org.cyvevio.cashe;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cyvevio.impl.Snip;
import org.cyvevio.impl.SnipManager;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.utils.CommonProperties;

public class AsyncExecutor implements Runnable {
	private ThreadPoolExecutor executorService;
	private Map<String, Snip> resultmap = new ConcurrentHashMap<>();
	private IContextConnector connector;

	public AsyncExecutor(IContextConnector connector) {
		this.connector = connector;
		// Core and maximum size are equal and the queue is unbounded, so extra snips wait in the
		// queue instead of adding threads.
		this.executorService =
				new ThreadPoolExecutor(CommonProperties.getConnectionPoolSize(), CommonProperties.getConnectionPoolSize(),
						CommonProperties.getWaitConnectionTimeout(), TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		this.executorService.setRejectedExecutionHandler(new RejectedExecutionHandler() {

			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				// The cast holds because requestExecution submits only Executor tasks; rejection
				// happens, for example, once the pool has been shut down.
				throw new RejectedExecutionException("Snip not queued: " + ((Executor) r).snip);
			}
		});
		// idle threads end after the keep-alive time, and the pool is shut down when the JVM exits
		this.executorService.allowCoreThreadTimeOut(true);
		Runtime.getRuntime().addShutdownHook(new Thread(this));
	}

	@Override
	public void run() {
		// Snips that are already queued or running still finish, but new submissions are rejected.
		executorService.shutdown();
	}

	public synchronized void requestExecution(Snip snip) throws SQLException {
		// A new SnipManager for every request, so concurrent tasks never share one.
		this.executorService
				.execute(new Executor(snip, new SnipManager(connector)));
	}

	public Snip retrieveExecuted(String id) {
		return null;
	}

	private class Executor implements Runnable {

		private Snip snip;
		private final SnipManager manager;

		public Executor(Snip snip, SnipManager manager) {
			this.snip = snip;
			this.manager = manager;
		}

		@Override
		public void run() {
			manager.execute(snip);
			// Pool threads write here concurrently; a later snip with the same id replaces the
			// earlier one.
			resultmap.put(snip.id, snip);
		}

	}
}
