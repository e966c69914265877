/*
 * Shows the enterprise's commercial network locations as a paged list under a map. The list is
 * first filled from the cache, then the first page is requested; on success it replaces both the
 * list and the cache, and later pages are appended through onLoadMore while currentPage tracks the
 * last page loaded. After the first-page request returns, markers for at most the first three list
 * items are drawn, and tapping a list item moves the map to that one item. The activity's pause,
 * resume and destroy are passed on to the map view.
 */
package com.beltador.qy.activity.introduction;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.beltador.qy.R;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.cache.CacheManager;
import com.beltador.qy.manager.enterprise.Networks;
import com.beltador.qy.manager.enterprise.NetworksManager;
import com.beltador.qy.view.listview.OnLoadMoreListener;
import com.beltador.qy.view.listview.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseCommercialNetworksActivity extends BaseActivity implements OnLoadMoreListener {

	@FindViewById(R.id.mapView)
	private MapView mapView;
	private BaiduMap baiduMap;
	private BitmapDescriptor markerIcon;

	@FindViewById(R.id.networks_list)
	private PullRefreshView networksListView;

	private NetworksAdapter networksAdapter;

	private CacheManager cacheManager;

	private NetworksManager networksManager;

	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before setContentView, since the layout holds the MapView.
		SDKInitializer.initialize(MyApplication.getInstance());
		setContentView(R.layout.activity_enterprise_commercial_networks);
		ViewInjecter.inject(this);

		// 设置不显示放大缩小按钮
		mapView.showZoomControls(false);

		baiduMap = mapView.getMap();

		// The starting view is centered on a fixed coordinate and then set to zoom level 4,
		// applied as two separate status updates.
		LatLng ll = new LatLng(34.53, 108.83);
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);
		MapStatus mMapStatus2 = new MapStatus.Builder().zoom(4).build();
		MapStatusUpdate mMapStatusUpdate2 = MapStatusUpdateFactory.newMapStatus(mMapStatus2);
		baiduMap.setMapStatus(mMapStatusUpdate2);
		/*
		 * 设置地图类型 普通图--MAP_TYPE_NORMAL 卫星图--MAP_TYPE_SATELLITE 空白图--MAP_TYPE_NONE
		 */
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// One icon shared by every marker, both from setPoint and from initOverlay.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);

		networksManager = getManager(NetworksManager.class);

		cacheManager = getManager(CacheManager.class);
		networksAdapter = new NetworksAdapter(this);
		networksAdapter.setOnClickNetworksDataListener(new OnClickNetworksData());
		// Shows cached data at once, before the network reply arrives.
		networksAdapter.setData(cacheManager.getList(CacheManager.KEY_ENTERPRISE_COMMERCIAL_NETWORKS, Networks.class));

		networksListView.setOnLoadMoreListener(this);
		networksListView.setAdapter(networksAdapter);

		currentPage = 1;
		loadFirstPage();

	}

	public void setPoint(double latitude, double longitude) {
		// 清空
		baiduMap.clear();
		// After the clear only this one marker stays, so any markers drawn by initOverlay are
		// removed too.
		LatLng llA = new LatLng(latitude, longitude);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerIcon).draggable(true);
		baiduMap.addOverlay(ooA);

		MapStatus mMapStatus = new MapStatus.Builder().target(llA).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);

		// The center and zoom level 17 are applied as two separate updates, the same way as the
		// starting view.
		MapStatus mMapStatus2 = new MapStatus.Builder().zoom(17).build();
		MapStatusUpdate mMapStatusUpdate2 = MapStatusUpdateFactory.newMapStatus(mMapStatus2);
		baiduMap.setMapStatus(mMapStatusUpdate2);

		logI("当前百度地图中心位置：%s", baiduMap.getMapStatus().target.toString());
		logI("当前点的纬度：%s,经度：%s", latitude, longitude);
	}

	@Override
	public void onLoadMore(PullRefreshView pullRefreshView) {

		// Asks for the page after the last one loaded; currentPage only advances on success, so a
		// failed page is asked for again on the next load-more.
		networksManager.getNetworksData(currentPage + 1, new NetworksManager.OnGetNetworksListener() {

			@Override
			public void OnGeNetworks(int result, int total, List<Networks> networksList) {
				logI("currentPage=%s", currentPage);
				if (result == OnResultListener.RESULT_SUCCESS) {
					currentPage += 1;
					networksAdapter.addData(networksList);
					// Load-more stays on until the adapter holds exactly total items, e.g. 20 of
					// 45 keeps it on, 45 of 45 turns it off.
					if (networksAdapter.getCount() != total) {
						networksListView.setLoadMoreEnable(true);
					} else {
						networksListView.setLoadMoreEnable(false);
					}

				} else {
					showToast(R.string.load_failed_please_tyr_again);
				}
				// Runs on success and failure alike, so the list leaves its loading state either
				// way.
				networksListView.stopLoadMore();
			}
		});
	}

	private void loadFirstPage() {
		networksManager.getNetworksData(currentPage, new NetworksManager.OnGetNetworksListener() {

			@Override
			public void OnGeNetworks(int result, int total, List<Networks> networksList) {
				if (result == OnResultListener.RESULT_SUCCESS) {
					// On success the list and the cache are replaced, not appended to, and paging
					// starts again from page 1.
					currentPage = 1;
					networksAdapter.setData(networksList);
					cacheManager.putList(CacheManager.KEY_ENTERPRISE_COMMERCIAL_NETWORKS, networksList);
					if (networksAdapter.getCount() != total) {
						networksListView.setLoadMoreEnable(true);
					} else {
						networksListView.setLoadMoreEnable(false);
					}

				} else {
					showToast(R.string.load_failed_please_tyr_again);
				}

				// Runs even after a failure, in which case the markers come from the cached data
				// still in the adapter.
				initOverlay();
			}
		});
	}

	/**
	 * 批量添加marker，并添加点击事件
	 */
	public void initOverlay() {

		final List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		int total = networksAdapter.getCount();
		List<Networks> netWorks = new ArrayList<Networks>();
		// Takes at most three items: with total 5 the first three are used, with total 2 both are.
		if (total>3) {
			for (int i = 0; i < 3; i++) {
				netWorks.add((Networks) networksAdapter.getItem(i));
			}
		} else {
			for (int i = 0; i < total; i++) {
				netWorks.add((Networks) networksAdapter.getItem(i));
			}
		}
		for (int i = 0; i < netWorks.size(); i++) {
			// Latitude and longitude are held as strings and parsed here.
			LatLng llA = new LatLng(Double.parseDouble(netWorks.get(i).getLatitude()), Double.parseDouble(netWorks.get(i).getLongitude()));
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerIcon).draggable(true);
			options.add(ooA);
		}

		// onMarkerClick returns true, so marker taps are consumed with no further action.
		OverlayManager overlayManager = new OverlayManager(baiduMap) {
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return options;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				return true;
			}
		};
		overlayManager.addToMap();
	}

	/**
	 * Moves the map to a tapped list item by passing its parsed coordinates to setPoint.
	 */
	public class OnClickNetworksData implements NetworksAdapter.OnClickNetworksDataListener {

		@Override
		public void onClickNetworksData(Networks data) {
			setPoint(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
		}

	}

	@OnClick(R.id.back_image_view)
	private void onClickBackImageView(View view) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view needs the activity lifecycle passed to it; onPause, onResume and onDestroy
		// only do that after the super call.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
