/*
 * Handler message code, matched against Message.what, for the WiFi handshake.
 */
package hc.constant;

public class Const_HandlerWhat_Upload {

    /**
     * WiFi连接成功握手
     */
    public static final int WIFI_SET_CONNECT = 2;

}
