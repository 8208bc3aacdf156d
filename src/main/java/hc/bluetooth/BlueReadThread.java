/*
 * Reads bytes from the Bluetooth socket held by the BluetoothUtils singleton and splits each read
 * into length-prefixed packets. It checks every packet with a one-byte checksum and routes it by a
 * type byte into file or directory results. File packets are buffered until an end packet arrives,
 * then sorted by packet number and decoded into a Bean_HtModel; directory packets become
 * comma-separated text. Packets that fail the checksum are queued by number and requested again
 * one at a time through BlueWriteThread before results are delivered. Results, counters and
 * connection state all go back through BluetoothUtils.
 */
package hc.bluetooth;

import android.util.Log;

import hc.service.Bean_HtModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlueReadThread extends Thread {
	private InputStream inStream = null;
	/**
	 * Set by getFileData and read in run to report the finished file again; it keeps the previous
	 * file's model until replaced.
	 */
	private Bean_HtModel htModel;   //最近一次解析出的文件数据
	/**
	 * Offset of the file body in the sorted, joined packet bytes; the byte just before it selects
	 * a 40- or 38-byte block.
	 */
	private int startIndex = 19; //文件数据区的起始下标
	byte[] srcIndexNumberByte = new byte[2];  //根据索引号进行排序
	byte[] destIndexNumberByte = new byte[2];
	public static int readNum = 0;  //读取字节的次数
	public static int readCrcError = 0; //读取crc错误的次数

	public void run() {    //蓝牙接收信息的核心方法
		
		//List集合，用来存入每一包byte数据
		List<byte[]> mTempList = new ArrayList<byte[]>();
		
		// One read fills at most 1024 bytes, and a packet must arrive whole within a single read,
		// since leftover bytes are not carried into the next one.
		byte[] temp = new byte[1024];
		//读取字节的长度
		int len = 0;
		//每一包的长度字段
		byte[] readLenByte = new byte[4];
		// Directory text builds up across reads until an end packet arrives with no checksum
		// requests pending.
		String readStr = "";
		
		//记录下表的
		int packetLen = 0;
		int readIndexDataI = 0;
		byte[] readIndexData;

		//crc错误的记录
		List<byte[]> mCrcErrorIndex = new ArrayList<byte[]>();
		// Reused buffer; each queued entry is a clone, so later writes do not change numbers
		// already queued.
		byte[] mCrcErrorCountByte = new byte[1];
		// Packet number most recently requested again; a packet starting with HC whose byte 16
		// equals it is treated as the retransmission.
		byte[] mCrcErrorByte = new byte[1];
		
		try {
			inStream = BluetoothUtils.getInstance().mBluetoothSocket
					.getInputStream();
		} catch (IOException e1) {
		}

		if (inStream == null) {
			return;
		}
		try {
			while (true) {
				if (BluetoothUtils.getInstance().mBluetoothSocket != null
						&& BluetoothUtils.getInstance().mBluetoothSocket
								.isConnected()) {
					//从蓝牙中读取到数据，长度存储在len中，数据存储在temp[]中
					len = inStream.read(temp);
					Log.d("", "lxp,收到的原始数据:"
							+ Arrays.toString(temp) + ",len:"+len);
					
					
					//蓝牙读取的次数加1
					readNum++;
					BluetoothUtils.getInstance().setReadDataCount(String.valueOf(len), readNum);
					
					if (temp.length <= 17) {
						continue;
					}

					//下表作为标记开始的位置
					int index = 0;
					// index points at a packet start and advances by each packet's own length; a
					// header or body cut off at the buffer end stops parsing of this read.
					do {
						if (index >= len) {
							break;
						}
						if (index + 7 > len) {
							break;
						}
						
						
						readLenByte[0] = temp[index + 3];//取出长度
						readLenByte[1] = temp[index + 4];
						readLenByte[2] = temp[index + 5];
						readLenByte[3] = temp[index + 6];
						Log.d("","lxp,每个的长度:"+readLenByte[0]+","+readLenByte[1]
								+","+readLenByte[2]+","+readLenByte[3]);

						try {
							// Big-endian unsigned length via hex text: bytes 00 00 01 2C give
							// "0000012C", which is 300. A first byte of 0x80 or more overflows int
							// and throws, ending this read's parsing.
							packetLen = Integer.parseInt(byteArrayToHexStr(readLenByte), 16);
							if (packetLen <= 0 || packetLen> 1024 || index + packetLen > len)
							{
								break;
							}
						} catch (NumberFormatException e3) {
							e3.printStackTrace();
							break;
						}
						 
						readIndexData = new byte[packetLen];
						readIndexDataI = 0;
						for(int i=index;i<index + packetLen;i++){
							readIndexData[readIndexDataI]=temp[i];
							readIndexDataI++;
						}  //取出完整的一包数据
						Log.d("", "lxp,readIndexData:"
								+ Arrays.toString(readIndexData) + ",packetLen:"+packetLen);
						
						if (readIndexData.length<13){
							Log.d("", "lxp,break....");
							break;
						}
						
						
						//CRC校验
						if (readIndexData[13] != getCRC(readIndexData)[0]) {
							//crc错误的次数加1
							readCrcError++;
							// The singleton's count is not reset in this class; once it reaches
							// 10, further bad packets are dropped without being queued.
							BluetoothUtils.getInstance().mCrcErrorCount++;
							
							BluetoothUtils.getInstance().setReadCRCError(readCrcError);

							
							//crc错误小于10次，记录出错包的索引，等待重新请求；否则跳过该包
							if (BluetoothUtils.getInstance().mCrcErrorCount < 10) {
								// Only byte 16, the high byte of the two-byte number used for
								// sorting, is queued and later sent as the request.
								mCrcErrorCountByte[0] = readIndexData[16];
								
								//crc错误的记录
								mCrcErrorIndex.add(mCrcErrorCountByte.clone());
								Log.d("", "lxp,crc错误："+mCrcErrorCountByte[0]);
							}
						} else if (readIndexData[12] != 2) {//判断数据类型
							//文件数据
							if (readIndexData[12] == 1) {
								
								//以OK结尾，或是重新请求的crc错误包，说明文件数据接收完整
								if ((readIndexData[readIndexData.length - 1] == 'K' && readIndexData[readIndexData.length - 2] == 'O')
										|| (readIndexData[0] == 'H'&&readIndexData[1]=='C'&& readIndexData[16]==mCrcErrorByte[0])) {
									// A retransmitted packet carries data and is kept, but the OK
									// end packet itself is not added.
									if (readIndexData[readIndexData.length - 1] != 'K' || readIndexData[readIndexData.length - 2] != 'O') {
										mTempList.add(readIndexData);//重新请求的crc错误包带有文件数据
									}
									Log.d("", "lxp,mCrcErrorCount:"+ mCrcErrorIndex.size());
									// Results wait until every queued number has been requested
									// again; each end or retransmitted packet triggers at most one
									// new request.
									if(mCrcErrorIndex.size()<=0) {
										Log.d("", "lxp,mTempList:"+ mTempList.size());
										if (mTempList.size()>0) {
											getFileData(mTempList,false);
										}
										mTempList.clear();

										// getFileData already reported this model with false; this
										// reports it again with true, and if no packets were
										// buffered it re-sends the model from an earlier file.
										if (htModel!=null) {
											BluetoothUtils.getInstance()
													.setHtFileResp(htModel,true);
										}
									}else{
										Log.d("", "lxp,请求crc错误的包："+ Arrays.toString(mCrcErrorIndex.get(0)));
										mCrcErrorByte = mCrcErrorIndex.get(0);
										// Starts a write with the last write type and data plus
										// the queued number, then drops that number from the
										// queue.
										new BlueWriteThread(BluetoothUtils.getInstance().mWriteType,
												BluetoothUtils.getInstance().mWriteData,mCrcErrorByte).start();
										mCrcErrorIndex.remove(0);
									}
								} else {
									mTempList.add(readIndexData);
								}
							}
						} else {
							//目录数据
							if ((readIndexData[readIndexData.length - 1] == 'K' && readIndexData[readIndexData.length - 2] == 'O')
									|| (readIndexData[0] == 'H'&&readIndexData[1]=='C'&& readIndexData[16]==mCrcErrorByte[0])) {
								if (readIndexData[readIndexData.length - 1] != 'K' || readIndexData[readIndexData.length - 2] != 'O') {
									readStr += getDirData(readIndexData);//重新请求的crc错误包带有目录数据
								}
								//crc错误的数组还有就继续发送命令给硬件，收到正确后直接展示在界面
								if(mCrcErrorIndex.size()<=0) {
									Log.d("", "lxp,完整的包，开始显示:"+readStr);
									// readStr is cleared only after delivery, so the delivered
									// text includes earlier reads.
									BluetoothUtils.getInstance().setBtData(readStr);
									readStr = "";
								}else{
									Log.d("", "lxp,请求crc错误的包："+ Arrays.toString(mCrcErrorIndex.get(0)));
									mCrcErrorByte = mCrcErrorIndex.get(0);
									new BlueWriteThread(BluetoothUtils.getInstance().mWriteType,
											BluetoothUtils.getInstance().mWriteData,mCrcErrorByte).start();
									mCrcErrorIndex.remove(0);
								}
							} else {
								// Directory packets are appended in arrival order; unlike file
								// packets they are not sorted.
								readStr += getDirData(readIndexData);
							}
						}
						
						//调到下一个下标
						index += packetLen;
					} while (true);
					continue;
				}
				// Reached only when the socket is null or disconnected, and the reported
				// connection state is left unchanged.
				return;
			}
		} catch (Exception e) {
			// Any exception from reading or parsing ends the thread and sets the reported
			// connection state to 0.
			e.printStackTrace();
			//初始化设备连接状态，即没有连接状
			BluetoothUtils.getInstance().setConnectionChangedState(0);
			Log.i("main", "socket断开");
		}
	}

	/**
	 *把获取到的指令按照索引号进行排序整理，并解析出文件数据
	 * @param mList
	 * @throws UnsupportedEncodingException
	 */
	private void getFileData(List<byte[]> mList,boolean msgFlag) throws UnsupportedEncodingException {
		// Bubble sort by the big-endian number in bytes 16 and 17, so packets that are out of
		// order or sent again end up in sequence.
		for (int si = 0; si < mList.size() - 1; si++) {
			for (int di = 0; di < mList.size() - 1 - si; di++) {
				srcIndexNumberByte[0] = mList.get(di)[16];
				srcIndexNumberByte[1] = mList.get(di)[17];
				
				destIndexNumberByte[0] = mList.get(di + 1)[16];
				destIndexNumberByte[1] = mList.get(di + 1)[17];
				if(Integer.parseInt(byteArrayToHexStr(srcIndexNumberByte),16)>Integer.parseInt(byteArrayToHexStr(destIndexNumberByte),16)){
					byte[] tempByte = mList.get(di);
					mList.set(di, mList.get(di+1));
					mList.set(di + 1, tempByte);
				} 
			}
		} 
		// Whole packets are joined with their headers, so the offsets below are relative to the
		// first packet after sorting.
		int indexLen = 0;
		for (int i = 0; i < mList.size(); i++) {
			indexLen += mList.get(i).length;
		}
		byte[] readIndexData = new byte[indexLen];

		int len = 0;
		for (int i = 0; i < mList.size(); i++) {
			System.arraycopy(mList.get(i), 0, readIndexData, len,
					mList.get(i).length);
			len += mList.get(i).length;
		}
		int thSize;
		// Byte 18 chooses a 40- or 38-byte block, which also sets the per-area stride after it to
		// 10 or 8 bytes.
		if (readIndexData[startIndex-1]==50) {//高
			thSize = 40;
		} else {//低
			thSize = 38;
		}
		byte[] wtByte = new byte[21];
		byte[] gjByte = new byte[41];
		byte[] avgByte = new byte[2];
		List<byte[]> htList = new ArrayList<byte[]>();
		List<Float> ceQuList = new ArrayList<Float>();
		// The area count sits at offset 19+21+41+1 = 82 and is a signed byte, so values above 127
		// become negative and no areas are read.
		int ucCeQuNo = readIndexData[startIndex
				+ wtByte.length + gjByte.length + 1];

		System.arraycopy(readIndexData, startIndex, wtByte, 0,
				wtByte.length);
		System.arraycopy(readIndexData, startIndex + wtByte.length, gjByte, 0,
				gjByte.length);
		Log.d("", "lxp,委托号:"
				+ new String(wtByte, "UTF-8").trim() + ",构件号:"
				+ new String(gjByte, "UTF-8").trim() + ",年:"
				+ readIndexData[startIndex + wtByte.length
						+ gjByte.length + 9] + ",月:"
				+ readIndexData[startIndex + wtByte.length
						+ gjByte.length + 10] + ",日:"
				+ readIndexData[startIndex + wtByte.length
						+ gjByte.length + 11] + ",时:"
				+ readIndexData[startIndex + wtByte.length
						+ gjByte.length + 12] + ",分:"
				+ readIndexData[startIndex + wtByte.length
						+ gjByte.length + 13] + ",秒:"
				+ readIndexData[startIndex + wtByte.length
						+ gjByte.length + 14] + ",测区:"
				+ ucCeQuNo);
		// Area records start after the text fields, the block and one stride per area: with block
		// 40 and 3 areas that is 19+62+40+30 = 151.
		int index = startIndex + wtByte.length
				+ gjByte.length + thSize+(thSize==40?10:8)*ucCeQuNo;
		float htAvg = 0;
		for (int i = 0; i < ucCeQuNo; i++) {
			// Each area record is 24 bytes; one that would run past the data is skipped, and
			// because index then stays put, every later area is skipped too.
			if (readIndexData.length >= index + 24) {
				byte[] htByte = new byte[16]; //回弹点
				System.arraycopy(readIndexData, index, htByte, 0,
						htByte.length);
				htList.add(htByte);
				Log.i("", "lxp,htyte:"
						+ Arrays.toString(htByte) + ",size:"+htList.size());
				// The average is stored low byte first at offsets 22 and 23 and counts tenths:
				// 0x2C then 0x01 give 300, so 30.0.
				avgByte[0] = readIndexData[index + 23];
				avgByte[1] = readIndexData[index + 22];
				Log.i("main", "****************************构建 "
						+ new String(gjByte, "GBK").trim()
						+ ",平均值:" + Integer.parseInt(byteArrayToHexStr(avgByte), 16) / 10.0f);
				htAvg += Integer.parseInt(byteArrayToHexStr(avgByte), 16) / 10.0f;
				ceQuList.add(Integer.parseInt(byteArrayToHexStr(avgByte), 16) / 10.0f);
				index += 24;
			}
		}
		htModel = new Bean_HtModel();
		htModel.htList = htList;
		htModel.fCeQuAvg = ceQuList;
		htModel.strWeiTuoNo = new String(wtByte, "GBK").trim();
		htModel.strCeQvNum = ucCeQuNo;
		htModel.strGouJianNo = new String(gjByte, "GBK").trim();
		// Divides by the stated area count, skipped areas included; with zero areas, float 0/0
		// gives NaN rather than an exception.
		htModel.strHtAvg = htAvg / (ucCeQuNo);
		int year = readIndexData[startIndex
				+ wtByte.length + gjByte.length + 9];
		int month = readIndexData[startIndex
				+ wtByte.length + gjByte.length + 10];
		int day = readIndexData[startIndex
				+ wtByte.length + gjByte.length + 11];
		String strYear, strMonth, strDay;
		if (year < 10) {
			strYear = "0" + year;
		} else {
			strYear = "" + year;
		}
		if (month < 10) {
			strMonth = "0" + month;
		} else {
			strMonth = "" + month;
		}
		if (day < 10) {
			strDay = "0" + day;
		} else {
			strDay = "" + day;
		}
		htModel.strJianCeTime = strYear + "-" + strMonth + "-" + strDay;
		BluetoothUtils.getInstance().setHtFileResp(htModel,msgFlag);
	}

	/**
	 * Reads from byte 17 on. Each '|' becomes a comma, and only the part of each entry before ':'
	 * is kept, so "A1:x|B2:y|" yields "A1,B2,". Bytes are cast to char one at a time, so
	 * multi-byte text is not decoded.
	 */
	private String getDirData(byte[] readIndexData) {
		String str = "";
		boolean isRead = true;
		for (int j = 17; j < readIndexData.length; j++) {
			if (readIndexData[j] == '|') {
				isRead = true;
				str += ",";
				continue;
			}
			if (readIndexData[j] == ':'){
				isRead = false;
			}
			if (isRead) {
				str += (char) readIndexData[j];
			}
		}
		Log.d("", "lxp,目录_文件:" + str);
		return str;
	}

	/**
	 * Sums the bytes as unsigned, skipping the checksum at 13, adds the packet length, halves with
	 * integer division and keeps the low byte. A 20-byte packet summing 300 gives (300+20)/2 =
	 * 160, byte 0xA0, which matches the signed -96 stored at 13.
	 */
	static byte[] getCRC(byte[] readIndexData) {
		int sum = 0;
		for (int i = 0; i < readIndexData.length; i++) {
			if (i == 13) {
				continue;
			}
			if (readIndexData[i] < 0) {
				sum += 256 + readIndexData[i];
			} else {
				sum += readIndexData[i];
			}
		}
		sum = (sum + readIndexData.length) / 2;
		Log.d("", "lxp,getCrc:"
				+ int2Bytes(sum, 1)[0]);
		return int2Bytes(sum, 1);

	}
	
	/**
	 * Returns the low byteNum bytes of num, most significant first: 0x1234 with byteNum 1 gives
	 * {0x34}, and with 2 gives {0x12, 0x34}.
	 */
	public static byte[] int2Bytes(int num,int byteNum) {
	  byte[] bytes = new byte[byteNum];
	    for (int ix = 0; ix < byteNum; ++ix) {
	        int offset = 8 * (byteNum - ix - 1);
	        bytes[ix] = (byte) ((num >> offset) & 0xff);
	    }
	    return bytes;
	}

	/**
	 * Uppercase hex, two characters per byte, most significant first; callers parse the result in
	 * base 16 to read big-endian unsigned values.
	 */
	public String byteArrayToHexStr(byte[] byteArray) {   //将二进制转换为十六进制
        if (byteArray == null){
            return null;
        }
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
