/*
 * Action strings for the app's own broadcasts; sender and receiver must use the same field for the
 * actions to match.
 */
package hc.constant;

public class Const_BroadcastAction {
    public static String Reload = "Action.reload";
    // 重新加载USB内容
    public static String ReloadUSB = "Action.ReloadUSB";
    // 包选中事件
    public static String ParSelect = "Action.parselect";
    // 更新回传进度的Action
    public static String UpdataProgress = "Action.UpdataProgress";
    //休眠时间修改广播
    public static String XiuMianTime = "Action.XiuMianTime";

}
