package org.cyvevio.cashe;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cyvevio.impl.Snip;
import org.cyvevio.impl.SnipManager;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.utils.CommonProperties;

public class AsyncExecutor implements Runnable {
	private ThreadPoolExecutor executorService;
	private Map<String, Snip> resultmap = new HashMap<>();
	private IContextConnector connector;

	public AsyncExecutor(IContextConnector connector) {
		this.connector = connector;
		this.executorService =
				new ThreadPoolExecutor(CommonProperties.getConnectionPoolSize(), CommonProperties.getConnectionPoolSize(),
						CommonProperties.getWaitConnectionTimeout(), TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
		this.executorService.setRejectedExecutionHandler(new RejectedExecutionHandler() {

			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			}
		});
		new Thread(this).start();
	}

	@Override
	public void run() {
		executorService.shutdown();
	}

	public synchronized void requestExecution(Snip snip) throws SQLException {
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
			resultmap.put(snip.id, snip);
		}

	}
}
