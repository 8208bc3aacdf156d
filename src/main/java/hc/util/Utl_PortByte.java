/*
 * Builds fixed 12-byte command frames that start with 0xA0 and end with 0xB0, with the command
 * byte at index 1 and payload from index 2. Bytes not set explicitly stay zero, as Java
 * initializes new byte arrays.
 */
package hc.util;

/**
 *
 * @ClassName: Utl_PortByte
 * Port模式的协议
 */
public class Utl_PortByte {

    /**
     * 获得PortByte的Send命令
     *
     * @param nCom
     * @param nDate1
     * @param nDate2
     * @return
     */
    public static byte[] getPortSendData(byte nCom, byte nDate1, byte nDate2) {
        byte[] arrSendData = new byte[12];
        arrSendData[0] = (byte) 0xA0;
        arrSendData[1] = nCom;
        arrSendData[2] = nDate1;
        arrSendData[3] = nDate2;
        arrSendData[11] = (byte) 0xB0;
        return arrSendData;
    }

    /**
     * 获取设置时间的命令
     *
     * @param nCom
     * @param strTime
     * @return
     */
    public static byte[] getSetTimeData(byte nCom, String strTime) {
        // Expects the date and time separated by one space, date fields split by '-' and time
        // fields by ':'. A missing part throws ArrayIndexOutOfBoundsException and a non-number
        // throws NumberFormatException.
        String[] parts = strTime.split(" ");
        String[] dateParts = parts[0].split("-");
        String[] timeParts = parts[1].split(":");
        int nYear = Integer.valueOf(dateParts[0]);
        int nMonth = Integer.valueOf(dateParts[1]);
        int nDay = Integer.valueOf(dateParts[2]);
        int nHour = Integer.valueOf(timeParts[0]);
        int nMinute = Integer.valueOf(timeParts[1]);
        int nSecond = Integer.valueOf(timeParts[2]);
        byte[] arrSetTime = new byte[12];
        arrSetTime[0] = (byte) 0xA0;
        arrSetTime[1] = nCom;
        // Each field is packed as two BCD digits, tens in the high nibble: 45 seconds gives (4 <<
        // 4) + 5 = 0x45.
        arrSetTime[2] = (byte) (((nSecond / 10) << 4) + ((nSecond % 10) & 0x0F));
        arrSetTime[3] = (byte) (((nMinute / 10) << 4) + ((nMinute % 10) & 0x0F));
        arrSetTime[4] = (byte) (((nHour / 10) << 4) + ((nHour % 10) & 0x0F));
        arrSetTime[5] = 0x01;
        arrSetTime[6] = (byte) ((nDay / 10 << 4) + ((nDay % 10) & 0x0F));
        arrSetTime[7] = (byte) ((nMonth / 10 << 4) + ((nMonth % 10) & 0x0F));
        // Only the last two digits of the year are sent: a year ending in 23 gives 23 / 10 = 2 and
        // 23 % 10 = 3, so 0x23.
        arrSetTime[8] = (byte) (((nYear % 100) / 10 << 4) + (((nYear % 100) % 10) & 0x0F));
        arrSetTime[11] = (byte) 0xB0;
        return arrSetTime;
    }
}
