/*
 * Wraps the Baidu location SDK as a singleton. initLocation creates the client with its options,
 * and startLocation registers the listener that keeps the cached latitude, longitude, address and
 * radius up to date. getLocation and moveMap read that cache. initLocation must run before
 * startLocation, stopLocation or requestLocation, because those dereference m_LocationClient.
 * setLocation can overwrite the cache by hand.
 */
package hc.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

import hc.base.Base_Application;

import java.util.ArrayList;
import java.util.List;

public class Util_BaiDuMap {

	private static Util_BaiDuMap instance = null;

	private Context mContext;

	/**
	 * -1 marks that no position has been received or set yet.
	 */
	private double m_dLongitude = -1;
	private double m_dLatitude = -1;
	private float m_Radius = -1;
	private String m_strPlace = "";
	private LocationClient m_LocationClient;
	public BDLocationListener m_BDLocationListener = new MyLocationListener();

	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	private BaiduMap m_myBaiduMap;

	public static Util_BaiDuMap getInstance() {
		if (instance == null) {
			instance = new Util_BaiDuMap();
		}
		return instance;
	}

	/**
	 * Order is longitude first, then latitude.
	 */
	public List<Double> getLocation() {
		List<Double> list = new ArrayList<Double>();
		list.add(m_dLongitude);
		list.add(m_dLatitude);
		return list;
	}

	/**
	 * Tears down and rebuilds the client with the application context and a null map, so moveMap
	 * does nothing after this until initLocation is called with a map.
	 */
	public void requestLocation() {
		m_LocationClient.unRegisterLocationListener(m_BDLocationListener);
		m_LocationClient.stop();
		m_LocationClient = null;
		getInstance().initLocation(Base_Application.getInstance(), null);
		getInstance().startLocation();
	}

	public String getStrPlace() {
		return m_strPlace;
	}

	public void setLocation(Double dLongitude, Double dLatitude, String address) {
		m_dLongitude = dLongitude;
		m_dLatitude = dLatitude;
		m_strPlace = address;
		// A manual position always sets the radius to 500.
		m_Radius = 500;
	}

	public void initLocation(Context context, BaiduMap baiduMap) {
		mContext = context;
		m_myBaiduMap = baiduMap;
		m_LocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Asks for a new fix every 10000 ms, so the listener fires repeatedly rather than once.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		m_LocationClient.setLocOption(option);
	}

	public void startLocation() {
		m_LocationClient.registerLocationListener(m_BDLocationListener);
		m_LocationClient.start();
	}

	public void moveMap() {
		// 将地图移到到该位置
		LatLng cenpt = new LatLng(m_dLatitude, m_dLongitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(20)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		if (m_myBaiduMap != null) {
			m_myBaiduMap.animateMapStatus(mMapStatusUpdate);
		}
	}

	public void stopLocation() {
		m_LocationClient.unRegisterLocationListener(m_BDLocationListener);
		m_LocationClient.stop();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			// Position and address update only when longitude is strictly between 10 and 3000;
			// otherwise the previous values stay, but the radius below is still overwritten.
			if (location.getLongitude() > 10 && location.getLongitude() < 3000) {
				m_dLatitude = location.getLatitude();
				m_dLongitude = location.getLongitude();
				m_strPlace = location.getAddrStr();
			}
			m_Radius = location.getRadius();

		}
	}

}
