package com.beltador.qy.core.executor;

import com.beltador.qy.core.app.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * runOnBackground runs on a shared worker thread, then runOnUIThread is posted to the main thread
 * through MyApplication's handler with the same result.
 */
public abstract class XingAsyncTask<T> {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public void execute() {
		final AsyncResult<T> result = new AsyncResult<T>();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				runOnBackground(result);
				MyApplication.getHandler().post(new Runnable() {
					@Override
					public void run() {
						runOnUIThread(result);
					}
				});
			}
		});
	}

	/**
	 * Does nothing itself; subclasses put the work here and fill result.
	 */
	protected void runOnBackground(AsyncResult<T> result) {
	}

	protected abstract void runOnUIThread(AsyncResult<T> result);
}
