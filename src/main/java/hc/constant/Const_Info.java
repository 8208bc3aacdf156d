/*
 * Fixed host address and port of the computer-side service.
 */
package hc.constant;

public class Const_Info {
    /**
     * 电脑端服务地址
     */
    public static final String IP = "203.0.113.10";

    /**
     * 电脑端服务端口
     */
    public static final int Port = 2234;

}
