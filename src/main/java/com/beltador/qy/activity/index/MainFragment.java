/*
 * Home tab showing the enterprise name, an auto-advancing ad pager built from EnterpriseIndex, and
 * four tiles that open detail screens. onCreate takes the cached index from EnterpriseManager and
 * also requests a fresh one. onCreateView binds whatever index exists at that time, and a later
 * successful result binds again while a view exists. A Handler message loop advances the pager
 * every AD_DELAY ms, starting and stopping with onResume, onPause and onDestroyView.
 */
package com.beltador.qy.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.album.AlbumListActivity;
import com.beltador.qy.activity.data.EnterpriseDataActivity;
import com.beltador.qy.activity.introduction.EnterpriseCommercialNetworksActivity;
import com.beltador.qy.activity.introduction.EnterpriseIntroductionActivity;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseFragment;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.core.viewpager.CallBackListener;
import com.beltador.qy.core.viewpager.CirclePageIndicator;
import com.beltador.qy.core.viewpager.MyViewPager;
import com.beltador.qy.manager.enterprise.EnterpriseIndex;
import com.beltador.qy.manager.enterprise.EnterpriseManager;

public class MainFragment extends BaseFragment{

	/**
	 * This is null until the manager has a cached index or the request succeeds; initView does
	 * nothing while it is null.
	 */
	private EnterpriseIndex enterpriseIndex;
	
	@FindViewById(R.id.main_enterprise_ad_view_pager)
	private MyViewPager loopViewPager;
	@FindViewById(R.id.main_enterprise_ad_indicator)
	private CirclePageIndicator circlePageIndicator;
	
	@FindViewById(R.id.main_enterprise_name)
	private TextView enterpriseName;
	
	private MainAdAdapter mainAdAdapter;
	
	private OnResultListener<EnterpriseIndex> enterpriseIndexOnResultListener = new OnResultListener<EnterpriseIndex>() {
		
		@Override
		public void onResultCallback(int resultCode, EnterpriseIndex enterpriseIndex) {
			// On failure the previous index is kept and the failure is only logged.
			if (resultCode == OnResultListener.RESULT_SUCCESS) {
				MainFragment.this.enterpriseIndex = enterpriseIndex;
				// Without a view (not made yet, or detached), onCreateView binds the new index.
				if (getView() != null) {
					initView();
				}
			}else {
				logger.e("首页信息请求失败");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EnterpriseManager enterpriseManager = getManager(EnterpriseManager.class);
		enterpriseIndex = enterpriseManager.getEnterpriseIndex();
		enterpriseManager.requestEnterpriseIndex(enterpriseIndexOnResultListener);
	}
	
	@OnClick({R.id.main_enterprise_desc_container, R.id.main_enterprise_photo_container,
		R.id.main_enterprise_net_container, R.id.main_enterprise_data_container})
	private void onClick(View v){
		// An id not listed leaves intent null, so nothing starts.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_enterprise_desc_container:
			intent = new Intent(getActivity(), EnterpriseIntroductionActivity.class);
			break;
		case R.id.main_enterprise_photo_container:
			intent = new Intent(getActivity(), AlbumListActivity.class);
			break;
		case R.id.main_enterprise_net_container:
			intent = new Intent(getActivity(), EnterpriseCommercialNetworksActivity.class);
			break;
		case R.id.main_enterprise_data_container:
			intent = new Intent(getActivity(), EnterpriseDataActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * ad相关
	 */
	private static int AD_WHAT_KEY = 1;
	/**
	 * Sets the milliseconds between automatic page changes. AD_WHAT_KEY above tags the loop's
	 * messages so removeMessages can cancel them.
	 */
	private static int AD_DELAY = 3000;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		ViewInjecter.inject(this, rootView);
		
		//图片轮播
		initView();
		
		return rootView;
	}
	
	private void initView(){
		if (enterpriseIndex != null) {
			enterpriseName.setText(enterpriseIndex.getEnterpriseName());
			// Each call builds a new adapter. It uses the child fragment manager because the ad
			// pages live inside this fragment.
			mainAdAdapter = new MainAdAdapter(getChildFragmentManager());
			Log.e("zqf,enterprise=", enterpriseIndex.toString());
			mainAdAdapter.setUrls(enterpriseIndex.getEnterpriseImgUrls());
			loopViewPager.setAdapter(mainAdAdapter);
			// Lets the pager itself stop the loop through removeMessages and restart it through
			// sendMessages.
			loopViewPager.setCallBackListener(new CallBackListener() {
				
				@Override
				public void sendMessages() {
					sendEmptyMessage();
				}
				
				@Override
				public void removeMessages() {
					handler.removeMessages(AD_WHAT_KEY);
				}
			});
			circlePageIndicator.setViewPager(loopViewPager);
			// A message pending for the old adapter is dropped; auto-advance starts again here
			// while resumed, else in onResume.
			handler.removeMessages(AD_WHAT_KEY);
			if (isResumed()) {
				sendEmptyMessage();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels the pending advance, and onResume starts the loop again.
		handler.removeMessages(AD_WHAT_KEY);
		Log.e("zqf", "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Before initView has bound an index, mainAdAdapter is null and nothing is scheduled.
		sendEmptyMessage();
		Log.e("zqf", "onResume");
	}
	
	public void sendEmptyMessage(){
		// With one page or none there is nothing to rotate. This check also means any message
		// scheduled here saw at least 2 pages.
		if (mainAdAdapter != null && mainAdAdapter.getCount() > 1) {
			handler.sendEmptyMessageDelayed(AD_WHAT_KEY, AD_DELAY);
		}
	}
	
	/**
	 * The Handler is created with the current thread's looper, so advances run on the thread that
	 * built the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = false;
			if (msg.what == AD_WHAT_KEY) {
				int size = mainAdAdapter.getCount();
				int currentItem = loopViewPager.getCurrentItem();
				// The page index wraps around: with 4 pages, item 3 goes to (3+1)%4 = 0.
				currentItem = (currentItem + 1) % size;
				loopViewPager.setCurrentItem(currentItem);
				// Each handled message schedules the next, making a 3000 ms loop that lasts until
				// onPause, onDestroyView, a new adapter or the pager's callback removes the pending
				// message.
				sendEmptyMessage();
				handled = true;
			}
			return handled;
		}
	});
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending advance when the view goes away; a new view runs initView again and
		// schedules it afresh if resumed.
		handler.removeMessages(AD_WHAT_KEY);
		Log.e("zqf", "onDestoryView");
	}
}
