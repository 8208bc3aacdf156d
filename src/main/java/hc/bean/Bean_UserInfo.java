/*
 * Plain holder for one registered device's number, password and user name.
 */
package hc.bean;

/**
 * 注册的仪器信息
 */
public class Bean_UserInfo {
	public String strDevNo = "";
	public String strPassWord = "";
	public String strUserName = "";
}
