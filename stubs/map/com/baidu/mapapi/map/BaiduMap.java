// Stand-in for the map SDK: it keeps the state and draws no map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, 12);
	private int mapType = MAP_TYPE_NORMAL;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/** Fields the update leaves unset (null target, NaN zoom) keep their current values. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.mapStatus;
		mapStatus = new MapStatus(s.target != null ? s.target : mapStatus.target, Float.isNaN(s.zoom) ? mapStatus.zoom : s.zoom);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** The overlays now on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return overlays;
	}
}
