// Stand-in for the map SDK: it keeps the state and draws no map.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
