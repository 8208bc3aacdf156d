/*
 * Shared static flags plus the CPU temperature that Bean_MCUInfo and Bean_SendBuf read when
 * filling MCU bytes.
 */
package hc.server_bean;

public class Bean_CollectCtrl {

    public static boolean bCollectStart = false; //是否开始采集
    public static boolean bFindHeadWait = false; //是否回收找零
    public static boolean bFindHead = false;  //总的找零状态
    public static int     nCpuTemp = 25;      //实际CPU温度
    public static byte[] collectData = {0,0,0};
}
