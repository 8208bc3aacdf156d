/*
 * Stand-in for the company's PC-side server that hc.server_net (Manager_Db, Manager_NetTime,
 * Manager_File) talks to. It runs SQL on an embedded H2 database (with the hc_u9 table that
 * Thrd_UploadFileToDB writes), answers its own clock as the time, and serves and stores files
 * under a root folder, the Windows-style server paths mapped below it.
 *
 * Start: java pcserver.PcServer PORT ROOT   (see README; it listens on loopback)
 *
 * Protocol, one request per TCP connection (strings are DataOutput.writeUTF, numbers big-endian):
 *   request  = int length, then that many bytes: byte command, UTF device ID, UTF device type,
 *              UTF software version, then the command's fields:
 *              1 SQL       UTF statement, int blob length (-1: none), blob bytes (bound to the ?)
 *              2 TIME      -
 *              3 DOWNLOAD  UTF server path
 *              4 UPLOAD    UTF server path; after the request: long file length, file bytes
 *   response = byte status: 1 failure, followed by UTF reason; 0 success, followed by
 *              TIME: UTF "yyyy-MM-dd HH:mm:ss"   DOWNLOAD: long file length, file bytes
 */
package pcserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PcServer {
	private final ServerSocket mServer;
	private final File mRoot;
	private final Connection mDb;

	public PcServer(int port, File root) throws Exception {
		mRoot = root.getCanonicalFile();
		mRoot.mkdirs();
		mDb = DriverManager.getConnection("jdbc:h2:" + new File(mRoot, "hc_u9db").getPath());
		mDb.createStatement().execute("CREATE TABLE IF NOT EXISTS hc_u9(strTaskNO VARCHAR, strDevNo VARCHAR,"
				+ " strProName VARCHAR, strGjName VARCHAR, nDataType INT, nTestType INT,"
				+ " strUploadTime VARCHAR, strTestTime VARCHAR, bData VARBINARY)");
		mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws Exception {
		PcServer server = new PcServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("PcServer on " + server.getPort() + ", root " + server.mRoot);
		server.start();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public Connection getDatabase() {
		return mDb;
	}

	public void start() {
		Thread accept = new Thread(() -> {
			while (!mServer.isClosed()) {
				try {
					Socket socket = mServer.accept();
					new Thread(() -> handle(socket)).start();
				} catch (IOException e) {
					break;
				}
			}
		});
		accept.start();
	}

	public void close() throws Exception {
		mServer.close();
		mDb.close();
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			DataInputStream req = new DataInputStream(new ByteArrayInputStream(body));
			byte nCmd = req.readByte();
			System.out.println("PcServer: command " + nCmd + " from " + req.readUTF() + " / " + req.readUTF() + " / " + req.readUTF());
			try {
				switch (nCmd) {
					case 1: {
						String strSQL = req.readUTF();
						int nBlob = req.readInt();
						byte[] blob = nBlob < 0 ? null : new byte[nBlob];
						if (blob != null) {
							req.readFully(blob);
						}
						synchronized (mDb) {
							PreparedStatement ps = mDb.prepareStatement(strSQL);
							if (blob != null) {
								ps.setBytes(1, blob);
							}
							ps.execute();
						}
						out.writeByte(0);
						break;
					}
					case 2:
						out.writeByte(0);
						out.writeUTF(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						break;
					case 3: {
						String strPath = req.readUTF();
						File file = file(strPath);
						if (!file.isFile()) {
							throw new FileNotFoundException("文件不存在 " + strPath);
						}
						out.writeByte(0);
						out.writeLong(file.length());
						try (InputStream fin = new FileInputStream(file)) {
							copy(fin, out, file.length());
						}
						break;
					}
					case 4: {
						String strPath = req.readUTF();
						long nLength = in.readLong();
						File file = file(strPath);
						file.getParentFile().mkdirs();
						try (OutputStream fout = new FileOutputStream(file)) {
							copy(in, fout, nLength);
						}
						out.writeByte(0);
						break;
					}
					default:
						throw new IOException("未知命令 " + nCmd);
				}
			} catch (Exception e) {
				out.writeByte(1);
				out.writeUTF(e.getMessage() != null ? e.getMessage() : e.toString());
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** UpdateFile\PhoneUpdate\... under the root; paths leaving the root are refused. */
	private File file(String strPath) throws IOException {
		File file = new File(mRoot, strPath.replace('\\', '/')).getCanonicalFile();
		if (!file.getPath().startsWith(mRoot.getPath() + File.separator)) {
			throw new IOException("路径不在服务目录内 " + strPath);
		}
		return file;
	}

	private static void copy(InputStream in, OutputStream out, long nLength) throws IOException {
		byte[] buffer = new byte[8192];
		while (nLength > 0) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, nLength));
			if (n < 0) {
				throw new IOException("连接中断");
			}
			out.write(buffer, 0, n);
			nLength -= n;
		}
	}
}
