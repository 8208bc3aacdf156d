/*
 * Holds file-transfer settings: the client file path and server path start empty, while device ID,
 * type and version start with fixed defaults.
 */
package hc.server_net;

public class Bean_FileConfiguration {
	public String  strClientFilePath;
	public String  strServerPath;
	public String  strDevID;
	public String  strDevType;
	public String  strDevVer;
	
	public Bean_FileConfiguration(){
		strClientFilePath = "";
		strServerPath     = "";
		strDevID          = "01234567890123456";
		strDevType        = "A";
		strDevVer         = "0.00";
	}
}
