// Stand-in for the map SDK: it keeps the state and draws no map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
