/*
 * Handles one request-response exchange. The constructor writes the command byte and three device
 * strings into an in-memory body, and callers append their parameters. send() opens the socket and
 * writes the body's length followed by its bytes, and readStatus() checks the reply before callers
 * read the rest from in. Every caller shown uses try-with-resources, so close() releases the
 * socket.
 */
package hc.server_net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 一次请求的连接：int 长度 + 请求体，再读应答。协议写在电脑端服务的替身 stubs/pcserver/PcServer.java 开头。
 */
class Net_Session implements AutoCloseable {
	static final byte CMD_SQL = 1;
	static final byte CMD_TIME = 2;
	static final byte CMD_DOWNLOAD = 3;
	static final byte CMD_UPLOAD = 4;

	private Socket mSocket;
	private ByteArrayOutputStream mBody = new ByteArrayOutputStream();
	/** 请求体，send 之前写入命令参数 */
	DataOutputStream body = new DataOutputStream(mBody);
	DataOutputStream out;
	DataInputStream in;

	Net_Session(byte nCmd, String strDevID, String strDevType, String strDevVer) throws IOException {
		body.writeByte(nCmd);
		body.writeUTF(strDevID);
		body.writeUTF(strDevType);
		body.writeUTF(strDevVer);
	}

	/**
	 * 连接服务并发出请求体
	 */
	void send() throws IOException {
		mSocket = new Socket();
		// Allows five seconds to connect and fifteen seconds per blocking read; a timeout reaches
		// the caller as an IOException.
		mSocket.connect(new InetSocketAddress(Bean_Info.IP, Bean_Info.Port), 5000);
		mSocket.setSoTimeout(15000);
		out = new DataOutputStream(mSocket.getOutputStream());
		in = new DataInputStream(mSocket.getInputStream());
		out.writeInt(mBody.size());
		mBody.writeTo(out);
		out.flush();
	}

	/**
	 * 读应答状态，服务端失败时抛出带原因的异常
	 */
	void readStatus() throws IOException {
		if (in.readByte() != 0) {
			throw new IOException(in.readUTF());
		}
	}

	@Override
	public void close() {
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String reason(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}
}
