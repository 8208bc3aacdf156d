/*
 * Holds the MCU status bytes as mutable static fields. Bean_SendBuf.setSendMCU copies them into
 * bytes 1 to 19 of the outgoing frame and then calls InitData to put them back to defaults.
 * setSystemTime turns a date-time string into seven BCD bytes for that frame, so it must run
 * before setSendMCU for the time to be sent.
 */
package hc.server_bean;

public class Bean_MCUInfo {
    public static byte bytSendMCU = 1;                      //是否打开自动打完零
    public static byte bytFengMingTime = 0;                 //蜂鸣器打开时间 MS
    public static byte bytDianYaNidx = 0;                   //电压选择方式 00 -》 5V  01 -》 24V  10 -》电池
    public static byte bytShutDown = 0;                     //是否要关机
    public static byte bytScreenLiangDu = 0;                //0 - 255 屏幕亮度
    public static byte[] bytArrJSMaiChong = {0x7F, -1, -1}; //脉冲数，默认 0x7F FF FF
    public static byte[] bytArr24G = {0,0};                 //24G状态，暂时没写的
    public static byte bytCpuTemperature = 0;               //实际CPU温度
    public static byte[] bytArrSystemTime = {0,0,0,0,0,0,0};//系统时间、日期
    public static byte bytJSWarnNidx = 0;                   //机械故障编码

    /**
     * Writes each field back to its declared default, changing the arrays in place so their
     * references stay the same. The CPU temperature byte takes Bean_CollectCtrl.nCpuTemp cast to a
     * byte rather than 0.
     */
    public static void InitData(){

        bytSendMCU = 1;
        bytFengMingTime = 0;
        bytDianYaNidx = 0;
        bytShutDown = 0;
        bytScreenLiangDu = 0;
        bytArrJSMaiChong[0] = 0x7F;
        bytArrJSMaiChong[1] = -1;
        bytArrJSMaiChong[2] = -1;
        bytArr24G[0] = 0;
        bytArr24G[1] = 0;
        bytCpuTemperature = (byte)Bean_CollectCtrl.nCpuTemp;
        bytArrSystemTime[0] = 0;
        bytArrSystemTime[1] = 0;
        bytArrSystemTime[2] = 0;
        bytArrSystemTime[3] = 0;
        bytArrSystemTime[4] = 0;
        bytArrSystemTime[5] = 0;
        bytArrSystemTime[6] = 0;
        bytJSWarnNidx = 0;
    }

    /**
     * Expects a form like "2024-05-17 08:30:45". A string without a space, or with fewer than
     * three date or time parts, throws ArrayIndexOutOfBoundsException, and a non-numeric part
     * throws NumberFormatException; the fields are written only after all six numbers parse.
     */
    public static void setSystemTime(String strDateTime){

        String[] strSplit= strDateTime.split(" ");
        if (strSplit == null)
            return;

        String[] strDate = strSplit[0].split("-");
        String[] strTime = strSplit[1].split(":");
        if (strDate == null || strTime == null)
            return;

        int nYear = Integer.valueOf(strDate[0]);
        int nMonth = Integer.valueOf(strDate[1]);
        int nDay = Integer.valueOf(strDate[2]);
        int nHour = Integer.valueOf(strTime[0]);
        int nMini = Integer.valueOf(strTime[1]);
        int nSecond = Integer.valueOf(strTime[2]);

        // Packs each value as BCD, with the tens digit in the high nibble and the units digit in
        // the low nibble. For example, 45 seconds gives (4<<4)+5 = 0x45. Division binds tighter
        // than the shift, and the shift tighter than the mask, so no extra parentheses are needed.
        bytArrSystemTime[0] = (byte)((nSecond / 10<<4)+(nSecond % 10 & 0x0F));
        bytArrSystemTime[1] = (byte)((nMini / 10<<4)+(nMini % 10 & 0x0F));
        bytArrSystemTime[2] = (byte)((nHour / 10<<4)+(nHour % 10 & 0x0F));
        // Byte 3 sits between hour and day and is set to 1 on every call, whatever the input.
        bytArrSystemTime[3] = 1;
        bytArrSystemTime[4] = (byte)((nDay / 10<<4)+(nDay % 10 & 0x0F));
        bytArrSystemTime[5] = (byte)((nMonth / 10<<4)+(nMonth % 10 & 0x0F));
        // Only the last two year digits fit one BCD byte, so 2024 becomes 24 and is stored as
        // 0x24.
        int nYear2 = nYear % 100;
        bytArrSystemTime[6] = (byte)((nYear2 / 10<<4)+(nYear2 % 10 & 0x0F));
    }
}
