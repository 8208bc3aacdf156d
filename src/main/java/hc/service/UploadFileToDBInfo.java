/*
 * Describes one local test file and moves it across a Parcel: its instrument number, project and
 * component names, two int codes and a test time. writeToParcel and createFromParcel share one
 * fixed order of five strings, with the two ints before the last one. A field added later must go
 * into both at the same place.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传到服务器数据库的一个测试文件
 */
public class UploadFileToDBInfo implements Parcelable {
    public static final Creator<UploadFileToDBInfo> CREATOR = new Creator<UploadFileToDBInfo>() {
        @Override
        public UploadFileToDBInfo createFromParcel(Parcel in) {
            UploadFileToDBInfo info = new UploadFileToDBInfo();
            info.mStrFilePath = in.readString();
            info.strDevNO = in.readString();
            info.mFileProjectName = in.readString();
            info.mFileGJName = in.readString();
            // The two ints are read between the component name and the time, as writeToParcel
            // writes them; any other order would shift every later field.
            info.nDataType = in.readInt();
            info.nTestType = in.readInt();
            info.mLastModifiedDate = in.readString();
            return info;
        }

        @Override
        public UploadFileToDBInfo[] newArray(int size) {
            return new UploadFileToDBInfo[size];
        }
    };

    public String mStrFilePath = "";      //本地文件路径
    public String strDevNO = "";          //仪器编号
    public String mFileProjectName = "";  //工程名
    public String mFileGJName = "";       //构件名
    public int nDataType;
    public int nTestType;
    public String mLastModifiedDate = ""; //测试时间

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStrFilePath);
        dest.writeString(strDevNO);
        dest.writeString(mFileProjectName);
        dest.writeString(mFileGJName);
        dest.writeInt(nDataType);
        dest.writeInt(nTestType);
        dest.writeString(mLastModifiedDate);
    }
}
