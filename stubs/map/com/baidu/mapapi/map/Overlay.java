// Stand-in for the map SDK: it keeps the state and draws no map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
