/*
 * Little-endian conversion of a short into two bytes.
 */
package hc.server_net;

public class Utl_Byte {
	/**
	 * 低字节在前，例如 0x1234 得到 {0x34, 0x12}
	 */
	public static byte[] getBytes(short s) {
		return new byte[] { (byte) (s & 0xff), (byte) ((s >> 8) & 0xff) };
	}
}
