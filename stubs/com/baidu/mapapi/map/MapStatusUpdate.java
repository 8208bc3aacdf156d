/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: carries the new map status.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	public final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
