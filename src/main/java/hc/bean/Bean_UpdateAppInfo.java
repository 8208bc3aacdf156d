/*
 * Mutable holder of update-check results; strings default to empty, strInfo to "1.00", and the
 * found flag to false.
 */
package hc.bean;

public class Bean_UpdateAppInfo {
    public String mstrUpdateInfoVersion = "";//更新说明列表保存数据的版本号
    public String mstrVersion = "";
    public String mstrUpdateApkName = "";
    public String strFileSize = "";
    public String strInfo = "1.00";
    public boolean bFindNewVersionFlag=false;  //是否发现新版本
}
