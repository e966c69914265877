/*
 * Static wrappers send every GET and POST through one AsyncHttpClient built once when the class
 * loads, so all calls share its 30-second timeout and redirect following. Callers pass their own
 * response handler, which the library calls when the request ends.
 */
package com.beltador.qy.core.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

public class FsnAsyncHttpClient {
	private final static AsyncHttpClient asyncHttpClient;
	
	static {
		// The value is in milliseconds, so 30000 gives a 30-second limit.
		int timeout = 30000;
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(timeout);
		asyncHttpClient.setEnableRedirects(true);
	}
	
	public static void get(String url, ResponseHandlerInterface responseHandlerInterface) {
		asyncHttpClient.get(url, responseHandlerInterface);
	}
	
	public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.get(url, params, responseHandler);
	}
	
	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(url, params, responseHandler);
	}
	
	/**
	 * The library keys requests by this Context, so requests started from the same context can be
	 * cancelled together.
	 */
	public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(context, url, entity, contentType, responseHandler);
	}
}
