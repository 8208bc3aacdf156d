/*
 * Keeps one shared Utl_Socket. getSocketUtils reuses it while its g_SocketStart flag holds;
 * otherwise it connects to a fixed host and port, trying at most twice. It can therefore return an
 * instance whose connection failed.
 */
package hc.server_util;

public class Manager_Socket {
	private static Utl_Socket m_SocketUtils = null;
	/**
	 * Counts the attempts of one reconnect: at most 2.
	 */
	static int m_iSocketTimes = 0;
	private static int m_iAvailValue = 0;
	
	public static Utl_Socket getSocketUtils(){
		if (m_SocketUtils == null || !m_SocketUtils.g_SocketStart) {
			m_iSocketTimes = 0;
			do{
				m_SocketUtils = null;
				m_SocketUtils = new Utl_Socket("10.10.100.254", 8899);
				m_iSocketTimes++;
			}while((m_SocketUtils == null || !m_SocketUtils.g_SocketStart) && m_iSocketTimes < 2);
		} 
		return m_SocketUtils;
	}
	
	public static void closeSocket(){
    	if(m_SocketUtils != null){
    		m_SocketUtils.closeSocket();
    		m_SocketUtils = null;
    	}
    }
	
	/**
	 * Reads and discards any bytes already waiting, so the next reply is not mixed with stale
	 * data.
	 */
	public static void clearAvailable(){
		m_iAvailValue = 0;
		if(m_SocketUtils != null){
			m_iAvailValue = m_SocketUtils.available();
		}
		if(m_iAvailValue > 0){
			if(m_SocketUtils != null){
				m_SocketUtils.readResult(new byte[m_iAvailValue]);
			}
		}
	}
}
