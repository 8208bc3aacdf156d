/*
 * Asks the server for its clock over one Net_Session and returns the string it sends back; errors
 * propagate as IOException rather than going to a listener.
 */
package hc.server_net;

import java.io.IOException;

/**
 * 电脑端服务的时间
 */
public class Manager_NetTime {
	/**
	 * @return 服务器时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getNetTime(Bean_SQLConfiguration c) throws IOException {
		try (Net_Session session = new Net_Session(Net_Session.CMD_TIME, c.strDevID, c.strDevType, c.strDevVer)) {
			session.send();
			session.readStatus();
			return session.in.readUTF();
		}
	}
}
