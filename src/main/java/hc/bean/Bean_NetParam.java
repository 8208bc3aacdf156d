/*
 * Holds a default host string and port in mutable static fields.
 */
package hc.bean;

public class Bean_NetParam {
	public static String strMoRenIp="203.0.113.10";
	public static int nMoRenPort=2234;
}
