/*
 * Builds fixed 30-byte command frames that start with 0xAA and end with 0x63, 0xBB. Every builder
 * writes into the one shared arrSend buffer and returns that same array, so bytes a builder does
 * not set keep the values of the previous command unless clearByteArr runs first. A returned frame
 * changes when the next builder is called. getSocketUtils opens a Utl_Socket to a fixed address
 * and waits briefly for it to report started.
 */
package hc.util;

import hc.bean.Bean_SendByteInfo;

public class SocketManager {

	private static SocketManager mSocketManager;
	private byte[] arrSend = new byte[30];

	public static SocketManager getInstance() {
		if (mSocketManager == null) {
			mSocketManager = new SocketManager();
		}
		return mSocketManager;
	}

	public void clearByteArr() {
		// Replaces the buffer with a zeroed one; arrays returned earlier keep their old contents.
		arrSend = new byte[30];
	}

	public Utl_Socket getSocketUtils() {
		// Starts as null each call, so every call opens a new connection.
		Utl_Socket g_SocketUtils = null;
		if (g_SocketUtils == null || !g_SocketUtils.g_SocketStart) {
			g_SocketUtils = new Utl_Socket("10.10.100.254", 8899);
			int nJs = 0;
			// Polls g_SocketStart up to 100 times at 20 ms, about 2 s, then gives up and returns
			// null.
			while (!g_SocketUtils.g_SocketStart) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
				nJs++;
				if (nJs == 100) {
					break;
				}
			}
			if (!g_SocketUtils.g_SocketStart) {
				return null;
			} else {
				return g_SocketUtils;
			}
		} else {
			return g_SocketUtils;
		}
	}

	public byte[] InitCollectCommand(Bean_SendByteInfo sendByteInfo) {

		arrSend[0] = (byte) 0xAA;
		arrSend[1] = (byte) sendByteInfo.nCommand;
		// Big-endian split of nSendDY: 0x1234 gives byte 2 = 0x12 and byte 3 = 0x34.
		arrSend[2] = (byte)((sendByteInfo.nSendDY & 0xff00)>>8);
		arrSend[3] = (byte)(sendByteInfo.nSendDY & 0x00ff);
		arrSend[4] = (byte) sendByteInfo.nZhouQi;

		// Gains fill bytes 5 to 10 in channel order, except that channels 2 and 3 swap: byte 7
		// gets arrTDZengYi[3] and byte 8 gets arrTDZengYi[2].
		for (int i = 0; i < 6; i++) {
			if (i == 3 || i == 2) {
				if (i == 3) {
					arrSend[i + 5] = sendByteInfo.arrTDZengYi[2];
				} else if (i == 2) {
					arrSend[i + 5] = sendByteInfo.arrTDZengYi[3];
				}
			} else {
				arrSend[i + 5] = sendByteInfo.arrTDZengYi[i];
			}
		}
		// Delays fill bytes 11 to 22 as big-endian pairs with the same swap: bytes 15 and 16 hold
		// arrTDYanShi[3], bytes 17 and 18 hold arrTDYanShi[2].
		for (int i = 0, idx = 0; i < 6; i++) {
			if (i == 3 || i == 2) {
				if (i == 3) {
					arrSend[idx + 11] = (byte)((sendByteInfo.arrTDYanShi[2] & 0xff00)>>8);
					arrSend[idx + 12] = (byte)(sendByteInfo.arrTDYanShi[2] & 0x00ff);
				} else if (i == 2) {
					arrSend[idx + 11] = (byte)((sendByteInfo.arrTDYanShi[3] & 0xff00)>>8);
					arrSend[idx + 12] = (byte)(sendByteInfo.arrTDYanShi[3] & 0x00ff);
				}
			} else {
				arrSend[idx + 11] = (byte)((sendByteInfo.arrTDYanShi[i] & 0xff00)>>8);
				arrSend[idx + 12] = (byte)(sendByteInfo.arrTDYanShi[i] & 0x00ff);
			}
			idx += 2;
		}
		// Bytes 23 to 26 are fixed here; byte 27 carries the work pattern.
		arrSend[23] = 0;
		arrSend[24] = 0;
		arrSend[25] = 0;
		arrSend[26] = 0x04;
		arrSend[27] = (byte)sendByteInfo.nWorkPattern;
		arrSend[28] = (byte)0x63;
		arrSend[29] = (byte)0xBB;

		return arrSend;
	}

	/**
	 * Only bytes 0 to 3 and the trailer are set; bytes 4 to 27 carry over from the previous
	 * command.
	 */
	public byte[] OpenBluetoothCmd(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x10;
		arrSend[28] = (byte)0x63;
		arrSend[29] = (byte)0xBB;
		return arrSend;
	}
	
	public byte[] CloseBluetoothCmd(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x80;
		arrSend[28] = (byte)0x63;
		arrSend[29] = (byte)0xBB;
		return arrSend;
	}
	
	public byte[] BluetoothScanCmd(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x01;
		arrSend[28] = (byte)0x63;
		arrSend[29] = (byte)0xBB;
		return arrSend;
	}
	
	public byte[] BluetoothMACRead(){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x04;
		// ASCII "AT+BAND" at bytes 4 to 10, then CR and LF at bytes 11 and 12.
		arrSend[4] = (byte)'A';
		arrSend[5] = (byte)'T';
		arrSend[6] = (byte)'+';
		arrSend[7] = (byte)'B';
		arrSend[8] = (byte)'A';
		arrSend[9] = (byte)'N';
		arrSend[10] = (byte)'D';
		arrSend[11] = (byte)(0x0D);
		arrSend[12] = (byte)(0x0A);
		arrSend[28] = (byte)(0x63);
		arrSend[29] = (byte)(0xBB);
		return arrSend;
	}

	/**
	 * bMAC must hold at least 12 bytes; they go to bytes 11 to 22, and CR LF moves to bytes 23 and
	 * 24.
	 */
	public byte[] BluetoothMACBind(byte[] bMAC){
		arrSend[0] = (byte)0xAA;
		arrSend[1] = (byte)0x11;
		arrSend[2] = (byte)0x00;
		arrSend[3] = (byte)0x04;
		arrSend[4] = (byte)'A';
		arrSend[5] = (byte)'T';
		arrSend[6] = (byte)'+';
		arrSend[7] = (byte)'B';
		arrSend[8] = (byte)'A';
		arrSend[9] = (byte)'N';
		arrSend[10] = (byte)'D';
		arrSend[11] = bMAC[0];
		arrSend[12] = bMAC[1];
		arrSend[13] = bMAC[2];
		arrSend[14] = bMAC[3];
		arrSend[15] = bMAC[4];
		arrSend[16] = bMAC[5];
		arrSend[17] = bMAC[6];
		arrSend[18] = bMAC[7];
		arrSend[19] = bMAC[8];
		arrSend[20] = bMAC[9];
		arrSend[21] = bMAC[10];
		arrSend[22] = bMAC[11];
		arrSend[23] = (byte)(0x0D);
		arrSend[24] = (byte)(0x0A);
		arrSend[28] = (byte)(0x63);
		arrSend[29] = (byte)(0xBB);
		return arrSend;
	}
	
}
