/*
 * Adds Parcelable support to Bean_WifiInfo so scan results can pass through the service's binder
 * interface, writing the name, password and level and reading them back in that same order.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

import hc.bean.Bean_WifiInfo;

/**
 * 搜索到的Wifi(名称、密码、信号强度)，即可跨进程传递的 Bean_WifiInfo
 */
public class ClasWifiInfo extends Bean_WifiInfo implements Parcelable {
    public static final Creator<ClasWifiInfo> CREATOR = new Creator<ClasWifiInfo>() {
        @Override
        public ClasWifiInfo createFromParcel(Parcel in) {
            // The read order here must match writeToParcel exactly; changing one side without the
            // other shifts every value that is read.
            ClasWifiInfo info = new ClasWifiInfo();
            info.mStrWifiName = in.readString();
            info.mStrWiFiPassWord = in.readString();
            info.m_nWifiLevel = in.readInt();
            return info;
        }

        @Override
        public ClasWifiInfo[] newArray(int size) {
            return new ClasWifiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStrWifiName);
        dest.writeString(mStrWiFiPassWord);
        dest.writeInt(m_nWifiLevel);
    }
}
