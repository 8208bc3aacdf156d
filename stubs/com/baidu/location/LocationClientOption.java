/*
 * Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span is used (the
 * interval of LocationClient's GPS requests); the other settings are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mCoorType = "gcj02";
	int mScanSpan = 0;
	boolean mIsNeedAddress, mOpenGps, mLocationNotify, mIsNeedLocationDescribe, mIsNeedLocationPoiList, mIgnoreKillProcess;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean b) {
		mIsNeedAddress = b;
	}

	public void setOpenGps(boolean b) {
		mOpenGps = b;
	}

	public void setLocationNotify(boolean b) {
		mLocationNotify = b;
	}

	public void setIsNeedLocationDescribe(boolean b) {
		mIsNeedLocationDescribe = b;
	}

	public void setIsNeedLocationPoiList(boolean b) {
		mIsNeedLocationPoiList = b;
	}

	public void setIgnoreKillProcess(boolean b) {
		mIgnoreKillProcess = b;
	}
}
