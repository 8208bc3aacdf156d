/*
 * Stand-in for the Baidu map SDK's BaiduMap. There is no map renderer here: the map only keeps
 * the last status it was moved to.
 */
package com.baidu.mapapi.map;

public class BaiduMap {
	private MapStatus mMapStatus;

	public void animateMapStatus(MapStatusUpdate update) {
		mMapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}
}
