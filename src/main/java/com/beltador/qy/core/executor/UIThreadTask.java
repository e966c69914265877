/*
 * Subclasses put their work in runOnUIThread; execute posts one shared Runnable to the handler
 * returned by MyApplication.getHandler(), which calls it later.
 */
package com.beltador.qy.core.executor;

import com.beltador.qy.core.app.MyApplication;

public abstract class UIThreadTask {
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			runOnUIThread();
		}
	};
	
	public void execute() {
		MyApplication.getHandler().post(runnable);
	}
	
	protected abstract void runOnUIThread();
}
