/*
 * Handler message code, matched against Message.what, for the time request.
 */
package hc.constant;

public class Const_HandlerWhat {
    /**
     * 获取设备当前时间
     *
     */
    public static final int GetSystemTime = 4;

}
