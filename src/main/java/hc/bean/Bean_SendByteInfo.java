/*
 * Serializable bundle of public command settings, including two six-element arrays.
 */
package hc.bean;

import java.io.Serializable;

public class Bean_SendByteInfo implements Serializable{
	public int nCommand;
	public byte nStep;  
	public int nWorkPattern = 0;  
	public short nSendDY  = 0;
	//TD相关
	public short nBeginHeight;
	public float fJSXZ;
	public int nZhouQi;
	
	public byte[] arrTDZengYi = new byte[6];
	public short[] arrTDYanShi = new short[6];
	
	public Bean_SendByteInfo()
	{
		// The sum is 63, so the low six bits are all set.
		nWorkPattern = 3+4+8+16+32;
		nSendDY  = 250;
		nZhouQi=5;
	}
}
