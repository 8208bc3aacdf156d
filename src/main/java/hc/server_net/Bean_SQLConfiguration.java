/*
 * Carries query parameters: no blob, an empty SQL string, and the same fixed device defaults as
 * the file configuration bean.
 */
package hc.server_net;

/*
 * 查询数据库时所传递的参数类
 * */
public class Bean_SQLConfiguration {
	public byte[] arrBlob;
	public String strSQL;
	public String strDevID;
	public String strDevType;
	public String strDevVer;
	public Bean_SQLConfiguration(){
		arrBlob       = null;
		strSQL        = "";
		strDevID      = "01234567890123456";
		strDevType    = "A";
		strDevVer     = "0.00";
	}
}
