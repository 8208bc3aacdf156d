/*
 * Builds a complete request frame in the constructor and sends it once from run() on the shared
 * Bluetooth socket; any failure is only logged.
 */
package hc.bluetooth;

import android.util.Log;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes one request frame to the hammer in the layout BlueReadThread parses: "HC" at bytes 0-1,
 * the big-endian total length at 3-6, the type at 12, the checksum at 13 (BlueReadThread.getCRC), the packet index at 16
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
		// The length covers the 17-byte header plus the UTF-8 body, e.g. a 3-byte body gives 20,
		// stored as 00 00 00 14.
		mFrame[3] = (byte) (nLength >> 24);
		mFrame[4] = (byte) (nLength >> 16);
		mFrame[5] = (byte) (nLength >> 8);
		mFrame[6] = (byte) nLength;
		mFrame[12] = (byte) type;
		mFrame[16] = index[0];
		System.arraycopy(bytData, 0, mFrame, HEAD_LENGTH, bytData.length);
		// Computed last, so getCRC receives the finished header and body with byte 13 still zero.
		mFrame[13] = BlueReadThread.getCRC(mFrame)[0];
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
