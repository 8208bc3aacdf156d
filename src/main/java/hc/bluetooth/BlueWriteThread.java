package hc.bluetooth;

import android.util.Log;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes one request frame to the hammer in the layout BlueReadThread parses: "HC" at bytes 0-1,
 * the big-endian total length at 3-6, the type at 12, the checksum at 13, the packet index at 16
 * and the request text from byte 17.
 */
public class BlueWriteThread extends Thread {
	/** 从第一包开始请求 */
	public static final byte[] WR_INDEX = { 0 };
	private static final int HEAD_LENGTH = 17;

	private byte[] mFrame;

	public BlueWriteThread(int type, String data, byte[] index) {
		byte[] bytData = data.getBytes(StandardCharsets.UTF_8);
		int nLength = HEAD_LENGTH + bytData.length;
		mFrame = new byte[nLength];
		mFrame[0] = 'H';
		mFrame[1] = 'C';
		mFrame[3] = (byte) (nLength >> 24);
		mFrame[4] = (byte) (nLength >> 16);
		mFrame[5] = (byte) (nLength >> 8);
		mFrame[6] = (byte) nLength;
		mFrame[12] = (byte) type;
		mFrame[16] = index[0];
		System.arraycopy(bytData, 0, mFrame, HEAD_LENGTH, bytData.length);
		// 与 BlueReadThread.getCRC 相同：除第13字节外各字节无符号相加，加上长度后除以2取低字节
		int nSum = 0;
		for (int i = 0; i < nLength; i++) {
			if (i != 13) {
				nSum += mFrame[i] & 0xff;
			}
		}
		mFrame[13] = (byte) ((nSum + nLength) / 2);
	}

	@Override
	public void run() {
		try {
			OutputStream out = BluetoothUtils.getInstance().mBluetoothSocket.getOutputStream();
			out.write(mFrame);
			out.flush();
		} catch (Exception e) {
			Log.d("", "lxp,BlueWriteThread:" + e);
		}
	}
}
