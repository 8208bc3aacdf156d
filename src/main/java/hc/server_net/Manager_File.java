/*
 * Runs each file transfer over its own Net_Session. A download reads an 8-byte size and then that
 * many bytes into the local file. An upload writes the size and the file bytes, then waits for the
 * server's status. Both use copy(), which reports progress after each chunk and stops early when
 * m_bRun is cleared, and finish(), which turns that flag into success or a cancel message.
 */
package hc.server_net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 与电脑端服务之间的文件下载和上传，进度通过 onLoading 报告
 */
public class Manager_File {
	/** 置为 false 取消正在进行的传输 */
	public static boolean m_bRun = true;

	public static void downloadFile(Bean_FileConfiguration c, OnNetWorkListener listener) {
		m_bRun = true;
		try (Net_Session session = new Net_Session(Net_Session.CMD_DOWNLOAD, c.strDevID, c.strDevType, c.strDevVer)) {
			session.body.writeUTF(c.strServerPath);
			session.send();
			session.readStatus();
			// Read after the status, so a server error surfaces as an exception before any local
			// file is created.
			long nTotal = session.in.readLong();
			File file = new File(c.strClientFilePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			try (OutputStream out = new FileOutputStream(file)) {
				copy(session.in, out, nTotal, listener);
			}
			finish(listener);
		} catch (Exception e) {
			listener.onFailure(Net_Session.reason(e));
		}
	}

	public static void uploadFile(Bean_FileConfiguration c, OnNetWorkListener listener) {
		m_bRun = true;
		File file = new File(c.strClientFilePath);
		try (InputStream in = new FileInputStream(file);
			 Net_Session session = new Net_Session(Net_Session.CMD_UPLOAD, c.strDevID, c.strDevType, c.strDevVer)) {
			session.body.writeUTF(c.strServerPath);
			session.send();
			session.out.writeLong(file.length());
			copy(in, session.out, file.length(), listener);
			session.out.flush();
			// After a cancelled upload the status is not read, because the server received fewer
			// bytes than announced.
			if (m_bRun) {
				session.readStatus();
			}
			finish(listener);
		} catch (Exception e) {
			listener.onFailure(Net_Session.reason(e));
		}
	}

	private static void finish(OnNetWorkListener listener) {
		if (m_bRun) {
			listener.onSuccess();
		} else {
			listener.onFailure("已取消");
		}
	}

	private static void copy(InputStream in, OutputStream out, long nTotal, OnNetWorkListener listener) throws IOException {
		byte[] buffer = new byte[8192];
		long nDone = 0;
		while (m_bRun && nDone < nTotal) {
			// Each read asks for at most the bytes still owed, so the stream is never read past
			// nTotal; e.g. 10000 bytes are requested as up to 8192, then the remaining 1808.
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, nTotal - nDone));
			if (n < 0) {
				throw new IOException("连接中断 " + nDone + "/" + nTotal);
			}
			out.write(buffer, 0, n);
			nDone += n;
			listener.onLoading(nTotal, nDone);
		}
	}
}
