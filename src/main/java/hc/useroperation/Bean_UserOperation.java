/*
 * Plain data holder for an app name, a version string and a set of integer counters, all starting
 * empty or zero, that Gson writes to and reads from the per-day and running-total JSON files.
 */
package hc.useroperation;

public class Bean_UserOperation {
    public String AppName = "";
    public String 版本号 = "";

    public int 使用时长 = 0;
    public int 测桩 = 0;
    public int 测强 = 0;
    public int 测缺 = 0;
    public int 测深 = 0;

    public int 关机 = 0;
    public int 设置 = 0;
    public int 背光 = 0;
    public int 检定提醒 = 0;
    public int Wifi搜索 = 0;
    public int 软件更新Upan = 0;
    public int 软件更新Wifi = 0;
    public int 声音提示 = 0;
    public int 自动背光 = 0;
    public int 时间设置 = 0;

}
