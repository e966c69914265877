// Stand-in for the map SDK: it keeps the state and draws no map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager {

	private final BaiduMap baiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	/** Puts each of getOverlayOptions() on the map. */
	public void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			baiduMap.addOverlay(options);
		}
	}
}
