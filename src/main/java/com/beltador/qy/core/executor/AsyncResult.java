package com.beltador.qy.core.executor;

/**
 * Carries what XingAsyncTask's background step produced over to its UI step.
 */
public class AsyncResult<T> {
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
