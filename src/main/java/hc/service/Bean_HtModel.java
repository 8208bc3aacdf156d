/*
 * Parcelable record of one member's rebound readings, so it can cross the service's binder
 * interface. writeToParcel and CREATOR must keep the same order: the reading list as a count plus
 * byte arrays, the averages as a count plus floats, then the five scalar fields.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 回弹仪的一个构件文件，由 BlueReadThread 解析
 */
public class Bean_HtModel implements Parcelable {
    public static final Creator<Bean_HtModel> CREATOR = new Creator<Bean_HtModel>() {
        @Override
        public Bean_HtModel createFromParcel(Parcel in) {
            Bean_HtModel model = new Bean_HtModel();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                model.htList.add(in.createByteArray());
            }
            n = in.readInt();
            for (int i = 0; i < n; i++) {
                model.fCeQuAvg.add(in.readFloat());
            }
            model.strWeiTuoNo = in.readString();
            model.strCeQvNum = in.readInt();
            model.strGouJianNo = in.readString();
            model.strHtAvg = in.readFloat();
            model.strJianCeTime = in.readString();
            return model;
        }

        @Override
        public Bean_HtModel[] newArray(int size) {
            return new Bean_HtModel[size];
        }
    };

    /**
     * Each element holds one area's readings; the parcel stores the list size first, so an empty
     * list is written as 0 with no arrays after it.
     */
    public List<byte[]> htList = new ArrayList<byte[]>();  //各测区16个回弹值
    public List<Float> fCeQuAvg = new ArrayList<Float>();  //各测区平均值
    public String strWeiTuoNo = "";    //委托号
    /**
     * Parcelled with writeInt and readInt, just as strHtAvg below uses writeFloat and readFloat,
     * matching the declared numeric types.
     */
    public int strCeQvNum;             //测区数
    public String strGouJianNo = "";   //构件号
    public float strHtAvg;             //回弹平均值
    public String strJianCeTime = "";  //检测日期 yy-MM-dd

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(htList.size());
        for (byte[] ht : htList) {
            dest.writeByteArray(ht);
        }
        dest.writeInt(fCeQuAvg.size());
        for (Float avg : fCeQuAvg) {
            dest.writeFloat(avg);
        }
        dest.writeString(strWeiTuoNo);
        dest.writeInt(strCeQvNum);
        dest.writeString(strGouJianNo);
        dest.writeFloat(strHtAvg);
        dest.writeString(strJianCeTime);
    }
}
