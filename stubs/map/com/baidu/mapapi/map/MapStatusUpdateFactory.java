// Stand-in for the map SDK: it keeps the state and draws no map.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus);
	}
}
