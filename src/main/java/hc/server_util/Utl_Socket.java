/*
 * Wraps a TCP client socket with lazily fetched streams and a g_SocketStart flag that
 * Manager_Socket checks. The constructor sets the flag true before connecting and back to false if
 * the connect fails. Any IOException in writeData or readResult also clears it. The Socket lives
 * in a static field, so every instance shares it, and closeSocket on one nulls it for all the
 * others.
 */
package hc.server_util;

import android.util.Log;

import hc.server_bean.Bean_LogTag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;

public class Utl_Socket {

	private static Socket g_Socket = null;
	private String g_ip;
	private int g_port;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	Timer timer = new Timer(true);
	public boolean g_SocketStart = false;
	private int nLength;

	public Utl_Socket(String ip, int port) {
		try {
			g_ip = ip;
			g_port = port;
			// Set before connecting so that the catch block can reset it if the connect fails.
			g_SocketStart = true;
			g_Socket = new Socket(g_ip, g_port);
			// The 200 ms timeout makes read throw SocketTimeoutException, an IOException, so a
			// quiet peer also clears g_SocketStart.
			g_Socket.setSoTimeout(200);
		} catch (Exception e) {
			Log.i(Bean_LogTag.strTag, "连接socket 失败= " + e.getMessage());
			g_SocketStart = false;
			e.printStackTrace();
		}
	}

	/**
	 * 获取Socket状态 Socket连接成功 返回true
	 */
	public boolean GetSocketStatus() {
		// Reports only whether the shared static socket exists, not whether it is still connected.
		return g_Socket != null;
	}

	/**
	 * 发送数据 一般调用
	 * 
	 * @param b
	 *            数据IO流
	 */
	public void writeData(byte[] b) {
		try {
			if (outputStream == null && g_Socket != null) {
				outputStream = g_Socket.getOutputStream();
			}
			if (outputStream != null) {
				outputStream.write(b);
				outputStream.flush();
			}
		} catch (IOException e) {
			g_SocketStart = false;
			return;
		}
	}

	/**
	 * 获取发送返回数据
	 */
	public int readResult(byte[] readResult) {
		try {
			if (inputStream == null && g_Socket != null) {
				inputStream = g_Socket.getInputStream();
			}
			// Timeouts, read errors and empty reads all return -1.
			if (inputStream != null && g_Socket != null) {
				// This local shadows the nLength field, so this overload leaves the field
				// unchanged.
				int nLength = inputStream.read(readResult);
				if (nLength > 0) {
					return nLength;
				}
			}
		} catch (IOException e) {
			g_SocketStart = false;
		}
		return -1;
	}

	public int readResult(byte[] readResult, int offset, int length) {
		try {
			if (inputStream == null && g_Socket != null) {
				inputStream = g_Socket.getInputStream();
			}
			if (inputStream != null) {
				nLength = inputStream.read(readResult, offset, length);
				if (nLength > 0) {
					return nLength;
				}
			}
		} catch (IOException e) {
			g_SocketStart = false;
		}
		return -1;
	}

	/**
	 * 关闭Socket数据流
	 */
	public void closeStream() {
		// shutdownOutput and shutdownInput half-close the socket; closing a socket stream would
		// close the whole socket.
		try {
			if (outputStream != null) {
				g_Socket.shutdownOutput();
				outputStream = null;
			}
			if (inputStream != null) {
				g_Socket.shutdownInput();
				inputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭Socket
	 */
	public void closeSocket() {
		// The streams are closed before the socket, and each reference is nulled so the lazy
		// getters fetch new streams later.
		if (g_Socket != null) {
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (g_Socket != null) {
					g_Socket.close();
					g_Socket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 with no socket or on IOException; otherwise the number of bytes readable without
	 * blocking.
	 */
	public int available() {
		try {
			if (inputStream == null && g_Socket != null) {
				inputStream = g_Socket.getInputStream();
			}
			if(inputStream == null){
				return 0;
			}
			return inputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

}
