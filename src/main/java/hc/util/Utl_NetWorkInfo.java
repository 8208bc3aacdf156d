/*
 * Keeps server settings in the text file network_info.hc under Utl_Path.DB_PATH. The first line
 * holds index, IP and port separated by slashes. Each getter rereads and splits the file on every
 * call, and setServer replaces the file. The Wi-Fi name and password getters query
 * RemoteManager.mProxy instead.
 */
package hc.util;

import hc.service.RemoteManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Utl_NetWorkInfo {

	private static String[] ReadNetWorkInfo() {

		// Defaults used when the file is missing or a line is absent; the getters read only
		// element 0, so a missing file gives index 0.
		String[] strInfo = {"0/默认/默认","-1/-1"};
		BufferedReader bf;
		try {
			File file = new File(Utl_Path.DB_PATH + File.separator + "network_info.hc");
			if (!file.exists()) {
				return strInfo;
			}

			bf= new BufferedReader(new FileReader(file));

			String strLine1 = bf.readLine();
			if (strLine1 != null) {
				strInfo[0] = strLine1;
			}
			
			String strLine2 = bf.readLine();
			if (strLine2 != null) {
				strInfo[1] = strLine2;
			}

			bf.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strInfo;
	}
	
	public static int getServerNidx(){
		// Throws if the first field is not an integer; fewer than three slash-separated fields
		// makes the IP and port getters throw index errors.
		return Integer.valueOf(ReadNetWorkInfo()[0].split("/")[0]);
	}
	
	public static String getServerIp(){
		return ReadNetWorkInfo()[0].split("/")[1];
	}
	
	public static String getServerPort(){
		return ReadNetWorkInfo()[0].split("/")[2];
	}
	
	public static String getNetWifiName(){
		String strWifiName = "";
		try {
			 // A null proxy throws here and is caught, so "" is returned.
			 strWifiName = RemoteManager.mProxy.getNetWorkWiFiName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strWifiName;
	}
	
	public static String getNetWifiPass(){
		String strWifiPass = "";
		try {
			strWifiPass = RemoteManager.mProxy.getNetWorkWiFiPassWord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strWifiPass;
	}
	
	public static void setServer(String strServerNidx,String strServerIp,String strPort ){
		try {
			File file = new File(Utl_Path.DB_PATH + File.separator + "network_info.hc");
			
			if(file.exists()){
				file.delete();
			}
			
			file.createNewFile();
			BufferedWriter wr = new BufferedWriter(new FileWriter(file));
			// Only the first line is written, so a later read keeps the "-1/-1" default for the
			// second.
			wr.write(strServerNidx + "/"+ strServerIp + "/" + strPort);
			wr.flush();
			wr.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
