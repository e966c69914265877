/*
 * Fetches the organization's materials and contracts from the enterprise service, and asks the
 * service to mail chosen items as attachments. Each outcome is reported through an
 * OnResultListener with a success, failed or exception code. Each call builds a one-off
 * FsnHttpClient whose overridden methods supply the URL and the parameters and handle the
 * response. The class also reads and writes the local download folder through SettingManager,
 * falling back to a default folder name.
 */
package com.beltador.qy.manager.data;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.http.FsnHttpClient;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.manager.setting.SettingManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数据管理操作
 */
public class EnterpriseDataManager extends BaseManager {
	@Override
	protected void onCreate(MyApplication myApplication) {

	}

	/**
	 * 获取数据
	 * 
	 * @param onResultListener
	 */
	public void getEnterpriseData(final OnResultListener<List<EnterpriseData>> onResultListener) {
		// The anonymous client captures onResultListener and calls it on every outcome, so the
		// listener must be non-null.
		FsnHttpClient fsnHttpClient = new FsnHttpClient() {
			@Override
			public String getUrl() {
				return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/getDataCenter";
			}

			@Override
			public void onSuccess(String responseBody) throws JSONException {
				JSONObject jsonObject = new JSONObject(responseBody);
				// A missing result object or status key throws JSONException out of onSuccess
				// rather than reporting RESULT_FAILED.
				if (jsonObject.getJSONObject("result").getBoolean("status")) {
					JSONObject dataCenter = jsonObject.getJSONObject("dataCenter");
					// 解析物料
					JSONArray materialsArray = dataCenter.getJSONArray("materials");
					List<EnterpriseData> materials = JsonUtils.changeJsonArray(materialsArray, EnterpriseData.class);
					for (EnterpriseData enterpriseData : materials) {
						// Materials are tagged type 1 and contracts type 2 after parsing, so
						// callers can tell them apart in the merged list.
						enterpriseData.setType(1);
					}
					// 解析合同
					JSONArray contractsArray = dataCenter.getJSONArray("contracts");
					List<EnterpriseData> contracts = JsonUtils.changeJsonArray(contractsArray, EnterpriseData.class);
					for (EnterpriseData enterpriseData : contracts) {
						enterpriseData.setType(2);
					}
					List<EnterpriseData> enterpriseDataList = new ArrayList<EnterpriseData>();
					// Materials come first, then contracts, each in server order; for example, 3
					// materials and 2 contracts give 5 items, with indexes 0 to 2 of type 1.
					enterpriseDataList.addAll(materials);
					enterpriseDataList.addAll(contracts);
					onResultListener.onResultCallback(OnResultListener.RESULT_SUCCESS, enterpriseDataList);
				} else {
					onResultListener.onResultCallback(OnResultListener.RESULT_FAILED, null);
				}
			}

			@Override
			public RequestParams getRequestParams() {
				RequestParams requestParams = new RequestParams();
				requestParams.put("organization", EnterpriseDataManager.this.getUserInfo().getOrganizationId());
				return requestParams;
			}

			@Override
			public void onFailure(Throwable error) {
				// The throwable is dropped, so callers get RESULT_EXCEPTION with no data.
				onResultListener.onResultCallback(OnResultListener.RESULT_EXCEPTION, null);
			}
		};
		fsnHttpClient.executeGet();
	}

	public void sendEmail(final String address, final String theme, final String content,
			final List<EnterpriseData> enterpriseDataList, final OnResultListener<String> onResultListener) {
		FsnHttpClient fsnHttpClient = new FsnHttpClient() {
			@Override
			public String getUrl() {
				return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/sendMail";
			}

			@Override
			public void onSuccess(String responseBody) throws JSONException {
				// Only the result object is read; when status is false, its errorMessage text is
				// passed on, and a missing key throws JSONException.
				JSONObject result = new JSONObject(responseBody).getJSONObject("result");
				if (result.getBoolean("status")) {
					onResultListener.onResultCallback(OnResultListener.RESULT_SUCCESS, "send success");
				} else {
					onResultListener.onResultCallback(OnResultListener.RESULT_FAILED, result.getString("errorMessage"));
				}
			}

			@Override
			public RequestParams getRequestParams() {
				RequestParams requestParams = new RequestParams();
				requestParams.put("organization", EnterpriseDataManager.this.getUserInfo().getOrganizationId());
				requestParams.put("to", address);
				requestParams.put("subject", theme);
				requestParams.put("text", content);
				// Attachments are sent as one JSON array string of attachment ids in list order;
				// an empty list sends [] and a null list throws NullPointerException.
				JSONArray jsonArray = new JSONArray();
				for (EnterpriseData enterpriseData : enterpriseDataList) {
					jsonArray.put(enterpriseData.getAttachmentsId());
				}
				requestParams.put("attachments", jsonArray.toString());
				return requestParams;
			}

			@Override
			public void onFailure(Throwable error) {
				error.printStackTrace();
				// The listener receives the exception message as its data, which can be null.
				onResultListener.onResultCallback(OnResultListener.RESULT_EXCEPTION, error.getMessage());
			}
		};
		fsnHttpClient.executePost();
	}

	/**
	 * 获取当前普通文件下载路径
	 * 
	 * @return
	 */
	public String getEnterpriseDataDownloadPath() {
		SettingManager settingManager = getManager(SettingManager.class);
		// With null as the default, an unset key falls through to the null check below, which
		// supplies the relative folder name.
		String downloadPath = settingManager.getSetting(SettingManager.KEY_ENTERPRISE_DATA_DOWNLOAD_PATH, null);
		if (downloadPath == null) {
			downloadPath = "download";// 默认
		}
		return downloadPath;
	}

	/**
	 * 设置当前普通文件下载路径
	 * 
	 * @param filePath
	 */
	public void setEnterpriseDataDownloadPath(String filePath) {
		SettingManager settingManager = getManager(SettingManager.class);
		// There is no check here, so whatever path is given, including null, goes straight to
		// SettingManager.
		settingManager.putSetting(SettingManager.KEY_ENTERPRISE_DATA_DOWNLOAD_PATH, filePath);
	}

}
