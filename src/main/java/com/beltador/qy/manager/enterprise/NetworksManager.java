/*
 * Asks the enterprise service for one page of the organization's sales branches. It passes the
 * parsed list and the server's total to the caller's listener. The public method always asks for
 * pages of 10. A false status and a failed request both report total 0 and a null list, and only
 * the result code tells them apart.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.http.FsnHttpClient;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.manager.user.UserManager;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworksManager extends BaseManager {

    @Override
    protected void onCreate(MyApplication application) {

    }

    public void getNetworksData(int page, OnGetNetworksListener listener) {
        // Fixed page size of 10; the overload that takes a size is private.
        getNetworksData(page, 10, listener);
    }

    private void getNetworksData(final int page, final int pageSize, final OnGetNetworksListener listener) {
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {

            @Override
            public String getUrl() {
                return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/getSalesBranch?";
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                JSONObject status = object.getJSONObject("result");
                boolean result = status.getBoolean("status");
                if (result) {
                    JSONArray branchList = object.getJSONArray("listBranch");
                    List<Networks> networksList = JsonUtils.changeJsonArray(branchList, Networks.class);
                    // Here the total is a top-level "totals" key, read after the list is parsed; a
                    // missing key throws after parsing.
                    int total = object.getInt("totals");
                    listener.OnGeNetworks(OnResultListener.RESULT_SUCCESS, total, networksList);
                } else {
                    listener.OnGeNetworks(OnResultListener.RESULT_FAILED, 0, null);
                }
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                String organization = getManager(UserManager.class).getUserInfo().getOrganizationId();
                params.put("organization", organization);
                // page and pageSize are put as ints here, unlike AlbumManager, which sends them as
                // strings.
                params.put("page", page);
                params.put("pageSize", pageSize);
                return params;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The throwable is not printed; the failure shows only as RESULT_EXCEPTION.
                listener.OnGeNetworks(OnResultListener.RESULT_EXCEPTION, 0, null);
            }
        };
        fsnHttpClient.executeGet();
    }

    public interface OnGetNetworksListener {
        /**
         * Receives the result code, the server's total count and the page of branches, or null
         * when the code is not success.
         */
        void OnGeNetworks(int resultCode, int total, List<Networks> list);
    }
}
