/*
 * Fetches an inspection report for one product over HTTP and passes the parsed InspectReport to a
 * caller's listener. getInspectReport builds a one-off FsnHttpClient whose URL ends in the product
 * id, then starts a GET. The response callbacks decide which result code the listener gets.
 */
package com.beltador.qy.manager.report;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.http.FsnHttpClient;
import com.beltador.qy.core.json.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectManager extends BaseManager {

    /**
     * Nothing to set up, since the manager keeps no state between requests.
     */
    @Override
    protected void onCreate(MyApplication myApplication) {

    }

    public void getInspectReport(final String productId,
            final OnResultListener<InspectReport> onResultListener) {
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {
            @Override
            public String getUrl() {
                return URLConfig.ENTERPRISE
                        + "/fsn-core/service/sales/fsnApp/getSelfReport/"
                        + productId;
            }

            @Override
            public RequestParams getRequestParams() {
                // No request parameters are sent, because the product id travels only in the URL
                // path.
                return null;
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                JSONObject result = object.getJSONObject("result");
                // The status flag sits inside "result", but the report itself is read from
                // "reportVO" on the top-level object, which is a sibling of "result".
                boolean status = result.getBoolean("status");
                if (status) {
                    JSONObject resultData = object.getJSONObject("reportVO");
                    InspectReport inspectReport = JsonUtils
                            .changeJsonObject(resultData, InspectReport.class);

                    onResultListener.onResultCallback(OnResultListener.RESULT_SUCCESS, inspectReport);
                } else {
                    // A false status reaches the listener as RESULT_FAILED with a null report.
                    onResultListener
                            .onResultCallback(OnResultListener.RESULT_FAILED, null);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                onResultListener.onResultCallback(OnResultListener.RESULT_EXCEPTION, null);

            }
        };
        fsnHttpClient.executeGet();
    }
}
