/*
 * Carries a server path, a local file path and two device strings across a Parcel.
 * createFromParcel reads the four strings in the order writeToParcel writes them, so the two lists
 * must change together.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件上传/下载参数：服务器端路径、本地路径和设备信息
 */
public class FilePathInfo implements Parcelable {
    public static final Creator<FilePathInfo> CREATOR = new Creator<FilePathInfo>() {
        @Override
        public FilePathInfo createFromParcel(Parcel in) {
            FilePathInfo info = new FilePathInfo();
            info.strServerPath = in.readString();
            info.strClientFilePath = in.readString();
            info.strDevID = in.readString();
            info.strDevVer = in.readString();
            return info;
        }

        @Override
        public FilePathInfo[] newArray(int size) {
            return new FilePathInfo[size];
        }
    };

    /**
     * Fields start empty rather than null, so a new instance writes four empty strings.
     */
    public String strServerPath = "";
    public String strClientFilePath = "";
    public String strDevID = "";
    public String strDevVer = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strServerPath);
        dest.writeString(strClientFilePath);
        dest.writeString(strDevID);
        dest.writeString(strDevVer);
    }
}
