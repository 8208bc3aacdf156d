/*
 * Wraps one blocking TCP client socket. The constructor connects at once and sets a 15 s read
 * timeout. The streams are fetched on first use and cached in public fields. g_SocketStart is set
 * true on a successful connect and cleared when connect, a write or a single-argument read throws.
 * closeSocket releases everything, and reconnect builds a new socket to the same address.
 */
package hc.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;

public class Utl_Socket {
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public String g_ip;
    public int g_port;
    public Socket g_Socket;
    Timer timer = new Timer(true);
    public boolean g_SocketStart = false;

    public Utl_Socket(String IP, int PORT) {
        try {
            g_ip = IP;
            g_port = PORT;
            // 创建一个流套接字并将其连接到指定IP和端口号。
            g_Socket = new Socket(IP, PORT);
            // 设置超时15秒
            g_Socket.setSoTimeout(15000);
            // Only reached when both connect and setSoTimeout succeed. An unknown host or refused
            // connection leaves g_Socket null.
            g_SocketStart = true;
        } catch (Exception e) {
            g_SocketStart = false;
            e.printStackTrace();
        }
    }

    // 写出去数据
    public void writeData(byte[] b) {
        try {

            // After a failed connect g_Socket is null, so no stream is fetched and the write is
            // skipped without changing g_SocketStart.
            if (outputStream == null && g_Socket != null)
                outputStream = g_Socket.getOutputStream();
            if (outputStream != null) {
                outputStream.write(b);
                // 发送输出流到服务端
                outputStream.flush();
            }
        }catch (Exception e){
            g_SocketStart = false;
        }
    }

    int nLength = 0;

    // 可读取的字节数
    public int available() {
        try {
            if (inputStream == null && g_Socket != null) {
                inputStream = g_Socket.getInputStream();
            }
            // With g_Socket null, inputStream stays null and this throws NullPointerException. It
            // is caught below, so 0 is returned.
            return inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int readResult(byte[] readResult) {
        try {
            if (inputStream == null && g_Socket != null)
                inputStream = g_Socket.getInputStream();
            if (inputStream != null) {
                // Blocks until data arrives or the 15 s timeout throws SocketTimeoutException,
                // which clears g_SocketStart. End of stream also returns -1.
                nLength = inputStream.read(readResult);
                if (nLength > 0)
                    return nLength;
            }
        }catch (Exception e){
            g_SocketStart = false;
        }
        return -1;
    }

    public int readResult(byte[] readResult, int start, int length) {
        try {
            if (inputStream == null && g_Socket != null)
                inputStream = g_Socket.getInputStream();
            if (inputStream != null) {
                // Unlike the single-argument overload, this one returns 0 for failure and end of
                // stream, so 0 means nothing was read. The catch also clears g_SocketStart on
                // timeout.
                nLength = inputStream.read(readResult, start, length);
                if (nLength > 0) {
                    return nLength;
                }
            }
        }catch (Exception e){
            g_SocketStart = false;
            e.printStackTrace();
        }
        return 0;
    }

    // 关闭流
    public void closeStream() {
        try {
            if (outputStream != null) {
                // shutdownOutput and shutdownInput half-close the connection but leave the socket
                // open. A stream never fetched is not shut down.
                g_Socket.shutdownOutput();
                outputStream = null;
            }
            if (inputStream != null) {
                g_Socket.shutdownInput();
                inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭套接字
    public void closeSocket() {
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
                // Closing the socket also closes its streams. g_Socket keeps pointing at the
                // closed socket until reconnect replaces it.
                g_Socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 重新连接
    public void reconnect() {
        // g_SocketStart reads true while the connect is in progress. The new socket gets the same
        // 15 s read timeout as the constructor's.
        closeSocket();
        // Cleared first so that a failed connect below leaves g_Socket null rather than holding
        // the closed socket.
        g_Socket = null;
        try {
            g_SocketStart = true;
            g_Socket = new Socket(g_ip, g_port);
            g_Socket.setSoTimeout(15000);
        } catch (Exception e) {
             g_SocketStart = false;
        }

    }
}
