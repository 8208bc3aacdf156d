/*
 * Sends one SQL request through a Net_Session: the statement, then the blob length (-1 when there
 * is none) and its bytes, and reports success once readStatus passes.
 */
package hc.server_net;

/**
 * 在电脑端数据库执行SQL，arrBlob 绑定到语句中的 ?
 */
public class Manager_Db {
	/** 为 false 时取消尚未发出的请求 */
	public static boolean m_bRun = true;

	public static void execSQL(Bean_SQLConfiguration c, OnNetWorkListener listener) {
		m_bRun = true;
		try (Net_Session session = new Net_Session(Net_Session.CMD_SQL, c.strDevID, c.strDevType, c.strDevVer)) {
			session.body.writeUTF(c.strSQL);
			session.body.writeInt(c.arrBlob == null ? -1 : c.arrBlob.length);
			if (c.arrBlob != null) {
				session.body.write(c.arrBlob);
			}
			// execSQL first resets the flag to true, so only a cancel made while the body is being
			// built stops the request here, before any connection.
			if (!m_bRun) {
				listener.onFailure("已取消");
				return;
			}
			session.send();
			session.readStatus();
			listener.onSuccess();
		} catch (Exception e) {
			listener.onFailure(Net_Session.reason(e));
		}
	}
}
