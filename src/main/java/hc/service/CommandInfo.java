/*
 * Parcelable set of acquisition settings passed across processes. writeToParcel and CREATOR list
 * all 23 fields in the same order, so any field added or moved must change both sides together.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 采集命令。字段与 Bean_SendBuf 发送帧的命令区一一对应，默认值取空闲帧中的值。
 */
public class CommandInfo implements Parcelable {
    public static final Creator<CommandInfo> CREATOR = new Creator<CommandInfo>() {
        @Override
        public CommandInfo createFromParcel(Parcel in) {
            CommandInfo info = new CommandInfo();
            info.nYuLiu2 = in.readByte();
            info.nYuLiu3 = in.readByte();
            info.nZhouQiNidx = in.readByte();
            info.nZhengYi1_2 = in.readByte();
            info.nZhengYi1_3 = in.readByte();
            info.nZhengYi1_4 = in.readByte();
            info.nZhengYi2_3 = in.readByte();
            info.nZhengYi2_4 = in.readByte();
            info.nZhengYi3_4 = in.readByte();
            // Shorts are written with writeInt, which sign-extends them, and narrowed back here,
            // so a value such as -1 round-trips exactly.
            info.nYanShi1_2 = (short) in.readInt();
            info.nYanShi1_3 = (short) in.readInt();
            info.nYanShi1_4 = (short) in.readInt();
            info.nYanShi2_3 = (short) in.readInt();
            info.nYanShi2_4 = (short) in.readInt();
            info.nYanShi3_4 = (short) in.readInt();
            // nDataLenth and nAllDataLength travel as full ints, unlike the byte and short fields
            // around them.
            info.nDataLenth = in.readInt();
            info.nTDSelect = in.readByte();
            info.nYuLiu4 = in.readByte();
            info.nYuLiu5 = in.readByte();
            info.nYuLiu6 = in.readByte();
            info.nYuLiu7 = in.readByte();
            info.nYuLiu8 = in.readByte();
            info.nAllDataLength = in.readInt();
            return info;
        }

        @Override
        public CommandInfo[] newArray(int size) {
            return new CommandInfo[size];
        }
    };

    public byte nYuLiu2 = 0;        //帧下标20
    public byte nYuLiu3 = 0;        //帧下标22
    public byte nZhouQiNidx = 3;    //采样周期序号，帧下标23
    public byte nZhengYi1_2 = 0;    //增益，帧下标24-29
    public byte nZhengYi1_3 = 0;
    public byte nZhengYi1_4 = 0;
    public byte nZhengYi2_3 = 0;
    public byte nZhengYi2_4 = 0;
    public byte nZhengYi3_4 = 0;
    public short nYanShi1_2 = 0;    //延时，帧下标30-41
    public short nYanShi1_3 = 0;
    public short nYanShi1_4 = 0;
    public short nYanShi2_3 = 0;
    public short nYanShi2_4 = 0;
    public short nYanShi3_4 = 0;
    /**
     * Frame byte 42 holds this value minus one, so the default 4 is sent as 3.
     */
    public int nDataLenth = 4;      //数据长度，帧下标42存其减一
    public byte nTDSelect = 0x3F;   //通道选择，帧下标43
    public byte nYuLiu4 = 0;        //帧下标44-48
    public byte nYuLiu5 = 0;
    public byte nYuLiu6 = 0;
    public byte nYuLiu7 = 0;
    public byte nYuLiu8 = 0;
    /**
     * Counts payload bytes only; a full data frame is this value plus the 20-byte header, e.g.
     * 1000 gives 1020.
     */
    public int nAllDataLength = 0;  //一帧采集数据的字节数(不含20字节头)

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(nYuLiu2);
        dest.writeByte(nYuLiu3);
        dest.writeByte(nZhouQiNidx);
        dest.writeByte(nZhengYi1_2);
        dest.writeByte(nZhengYi1_3);
        dest.writeByte(nZhengYi1_4);
        dest.writeByte(nZhengYi2_3);
        dest.writeByte(nZhengYi2_4);
        dest.writeByte(nZhengYi3_4);
        dest.writeInt(nYanShi1_2);
        dest.writeInt(nYanShi1_3);
        dest.writeInt(nYanShi1_4);
        dest.writeInt(nYanShi2_3);
        dest.writeInt(nYanShi2_4);
        dest.writeInt(nYanShi3_4);
        dest.writeInt(nDataLenth);
        dest.writeByte(nTDSelect);
        dest.writeByte(nYuLiu4);
        dest.writeByte(nYuLiu5);
        dest.writeByte(nYuLiu6);
        dest.writeByte(nYuLiu7);
        dest.writeByte(nYuLiu8);
        dest.writeInt(nAllDataLength);
    }
}
