/*
 * Template for one HTTP request: a subclass supplies the URL and parameters through getUrl and
 * getRequestParams, then calls executeGet or executePost. The instance's text handler turns the
 * library's callbacks into the subclass's onSuccess, onFailure and onFinish. A reply counts as
 * success only with status 200 and a non-null body; any other reply, or a JSONException thrown
 * from onSuccess, goes to onFailure with an exception instead.
 */
package com.beltador.qy.core.http;

import android.content.Context;

import com.beltador.qy.core.app.Logger;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;

public abstract class FsnHttpClient {
	private static Logger logger = new Logger("http");
	private TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
		@Override
        public void onFinish() {
			FsnHttpClient.this.onFinish();
        }
		
		@Override
	    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			// For example, a 204 reply or a null body reaching this callback is reported through
			// onFailure rather than onSuccess.
			if (statusCode == 200 && responseBody != null) {
				try {
					FsnHttpClient.this.onSuccess(responseBody);
				} catch (JSONException e) {
					// A parse error in the subclass's onSuccess becomes a failure, so the subclass
					// may see onFailure after its onSuccess has already started.
					onFailure(statusCode, headers, responseBody, e);
				}
			} else {
				Exception e = new Exception("statusCode != 200 || responseBody == null");
				onFailure(statusCode, headers, responseBody, e);
			}
	    }
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			FsnHttpClient.this.onFailure(error);
		}
	};
	
	/**
	 * This static helper skips the template: the caller's own handler gets the callbacks, not this
	 * class's abstract methods.
	 */
	public static void executePost(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
		FsnAsyncHttpClient.post(context, url, entity, contentType, responseHandler);
	}
	
	/**
	 * Empty by default; the library calls it when the request ends, whatever the outcome, so
	 * override it for cleanup.
	 */
	public void onFinish() {

	}
	
	public abstract void onFailure(Throwable error);
	
	public abstract void onSuccess(String response) throws JSONException;
	
	public void executePost() {
		String url = getUrl();
		RequestParams requestParams = getRequestParams();
		FsnAsyncHttpClient.post(url, requestParams, textHttpResponseHandler);
	}
	
	public void executeGet() {
		String url = getUrl();
		RequestParams requestParams = getRequestParams();
		FsnAsyncHttpClient.get(url, requestParams, textHttpResponseHandler);
	}
	
	public abstract String getUrl();
	
	public abstract RequestParams getRequestParams();
}
