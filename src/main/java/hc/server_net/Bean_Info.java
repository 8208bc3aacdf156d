/*
 * Mutable static address and port, read by Net_Session.send for each new connection.
 */
package hc.server_net;

import hc.constant.Const_Info;

/**
 * 电脑端服务的地址和端口，由 AIDL setService 修改
 */
public class Bean_Info {
	public static String IP = Const_Info.IP;
	public static int Port = Const_Info.Port;
}
