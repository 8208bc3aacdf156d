/*
 * Carries one collection result across a binder: raw data bytes, status, battery level, error text
 * and a check value. writeToParcel writes a length, the bytes only when there are any, and then
 * the fields, and the Creator reads them back in the same order.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 声明序列化变量
 */
public class CollectInfo implements Parcelable {
    public static final Creator<CollectInfo> CREATOR = new Creator<CollectInfo>() {
        @Override
        public CollectInfo createFromParcel(Parcel in) {
            byte[] bCollectData = null;
            // A length of 0 or less leaves collectData null, not the default three zero bytes, so
            // an empty array sent across arrives as null.
            int nDataLentgh = in.readInt();
            if (nDataLentgh > 0) {
                bCollectData = new byte[nDataLentgh];
                in.readByteArray(bCollectData);
            }

            CollectInfo socketInfo = new CollectInfo();
            socketInfo.collectData = bCollectData;
            // These reads must follow the order used in writeToParcel.
            socketInfo.collectStatus = in.readInt();
            socketInfo.electricity = in.readInt();
            socketInfo.errInfo = in.readString();
            socketInfo.dataCheck = in.readInt();
            return socketInfo;
        }

        @Override
        public CollectInfo[] newArray(int size) {
            return new CollectInfo[size];
        }
    };
    public int collectStatus;//采集状态
    /**
     * Starts as three zero bytes until a sender sets it.
     */
    public byte[] collectData = {0, 0, 0};//数据
    public int electricity;//电量
    public String errInfo = "";//错误信息
    public int dataCheck;   //数据校验

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 先写数据长度，空数组写0
        if (collectData == null) {
            // Null and zero-length data both write 0 and no array, which the reader turns into
            // null.
            dest.writeInt(0);
        } else {
            dest.writeInt(collectData.length);
        }
        if (collectData != null && collectData.length > 0) {
            // writeByteArray also writes its own length ahead of the bytes, and readByteArray
            // checks it against the array sized from the first length.
            dest.writeByteArray(collectData);
        }
        dest.writeInt(collectStatus);
        dest.writeInt(electricity);
        dest.writeString(errInfo);
        dest.writeInt(dataCheck);
    }
}
