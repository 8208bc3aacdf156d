/*
 * Builds a 50-byte frame in one shared static array: head 0xA0 at index 0, MCU status at 1-19,
 * command settings at 20-48, and tail 0xA5 at 49. setSendMCU copies Bean_MCUInfo into the MCU
 * bytes and then resets that class, while resetMCUInfo writes the same defaults straight into the
 * frame. setSendCommandInfo fills the command bytes from a CommandInfo, and setLastCommandInfo
 * reads bytes 24-41 back into one. Every method changes the same array in place, so whoever reads
 * it gets the result of the last writes.
 */
package hc.server_bean;

import hc.service.CommandInfo;

/*
Index 0        Head 0xA0
Index 1 - 19   MCU 信息
Index 20 - 48  命令信息
Index 49       Tail 0xA5
*/

public class Bean_SendBuf {

    /**
     * Starts with the same MCU defaults InitData uses. Index 21 starts at 0x20 and none of these
     * methods writes it. Index 23 starts at 3, and indexes 42 and 43 start at 0x03 and 0x3F.
     */
    public static byte[] bytArrSendBuf = { (byte)0xA0,0x00,0x00,0x00,0x00,0x00,0x7F,-1,-1,0x00,
                                    0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                                    0x00,0x20,0x00,0x03,0x00,0x00,0x00,0x00,0x00,0x00,
                                    0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                                    0x00,0x00,0x03,0x3F,0x00,0x00,0x00,0x00,0x00,(byte)0xA5};

    /**
     * Set by setSendCommandInfo: true when the data length was above 8, false otherwise.
     */
    public static boolean bIs4096Dot = false;

    /**
     * Overwrites only the six single-byte fields and the six 16-bit fields of cmdval; its other
     * fields keep their values.
     */
    public static void setLastCommandInfo(CommandInfo cmdval) {

        cmdval.nZhengYi1_2 = bytArrSendBuf[24];
        cmdval.nZhengYi1_3 = bytArrSendBuf[25];
        cmdval.nZhengYi1_4 = bytArrSendBuf[26];
        cmdval.nZhengYi2_3 = bytArrSendBuf[27];
        cmdval.nZhengYi2_4 = bytArrSendBuf[28];
        cmdval.nZhengYi3_4 = bytArrSendBuf[29];
        // Reads the value big-endian: the high byte is shifted and masked with 0xFF00, and the low
        // byte is masked with 0xFF so a negative Java byte does not sign-extend over it. Bytes
        // 0x01 and 0xF4 give 0x01F4 = 500.
        cmdval.nYanShi1_2 = (short)(((bytArrSendBuf[30] << 8) & 0XFF00) | (bytArrSendBuf[31] & 0XFF));
        cmdval.nYanShi1_3 = (short)(((bytArrSendBuf[32] << 8) & 0XFF00) | (bytArrSendBuf[33] & 0XFF));
        cmdval.nYanShi1_4 = (short)(((bytArrSendBuf[34] << 8) & 0XFF00) | (bytArrSendBuf[35] & 0XFF));
        cmdval.nYanShi2_3 = (short)(((bytArrSendBuf[36] << 8) & 0XFF00) | (bytArrSendBuf[37] & 0XFF));
        cmdval.nYanShi2_4 = (short)(((bytArrSendBuf[38] << 8) & 0XFF00) | (bytArrSendBuf[39] & 0XFF));
        cmdval.nYanShi3_4 = (short)(((bytArrSendBuf[40] << 8) & 0XFF00) | (bytArrSendBuf[41] & 0XFF));
    }
    /**
     * Index 21 is skipped and keeps its value. Index 23 first gets nZhouQiNidx and may be changed
     * again by the length check below.
     */
    public static void setSendCommandInfo(CommandInfo cmdval) {

        bytArrSendBuf[20] = cmdval.nYuLiu2;
        bytArrSendBuf[22] = cmdval.nYuLiu3;
        bytArrSendBuf[23] = cmdval.nZhouQiNidx;
        bytArrSendBuf[24] = cmdval.nZhengYi1_2;
        bytArrSendBuf[25] = cmdval.nZhengYi1_3;
        bytArrSendBuf[26] = cmdval.nZhengYi1_4;
        bytArrSendBuf[27] = cmdval.nZhengYi2_3;
        bytArrSendBuf[28] = cmdval.nZhengYi2_4;
        bytArrSendBuf[29] = cmdval.nZhengYi3_4;
        // Splits each 16-bit value high byte first, matching setLastCommandInfo, so 500 is written
        // as 0x01 then 0xF4.
        bytArrSendBuf[30] = (byte)((cmdval.nYanShi1_2 & 0XFF00 ) >> 8);
        bytArrSendBuf[31] = (byte)(cmdval.nYanShi1_2 & 0XFF);
        bytArrSendBuf[32] = (byte)((cmdval.nYanShi1_3 & 0XFF00 ) >> 8);
        bytArrSendBuf[33] = (byte)(cmdval.nYanShi1_3 & 0XFF);
        bytArrSendBuf[34] = (byte)((cmdval.nYanShi1_4 & 0XFF00 ) >> 8);
        bytArrSendBuf[35] = (byte)(cmdval.nYanShi1_4 & 0XFF);
        bytArrSendBuf[36] = (byte)((cmdval.nYanShi2_3 & 0XFF00 ) >> 8);
        bytArrSendBuf[37] = (byte)(cmdval.nYanShi2_3 & 0XFF);
        bytArrSendBuf[38] = (byte)((cmdval.nYanShi2_4 & 0XFF00 ) >> 8);
        bytArrSendBuf[39] = (byte)(cmdval.nYanShi2_4 & 0XFF);
        bytArrSendBuf[40] = (byte)((cmdval.nYanShi3_4 & 0XFF00 ) >> 8);
        bytArrSendBuf[41] = (byte)(cmdval.nYanShi3_4 & 0XFF);

        // Only lengths above 8 change the period byte at 23; shorter lengths keep the value copied
        // from cmdval.
        if (cmdval.nDataLenth > 8) {
            // The byte is incremented before the switch, so the cases see the new value. Input 3
            // becomes 4 and maps to 6, and input 13 becomes 14 and falls to the default of 14.
            // Input 127 wraps to -128 and also ends at 14.
            bytArrSendBuf[23]++;
            switch (bytArrSendBuf[23]) {
                case 0:
                    bytArrSendBuf[23] = 1;
                    break;
                case 1:
                    bytArrSendBuf[23] = 2;
                    break;
                case 2:
                    bytArrSendBuf[23] = 3;
                    break;
                case 3:
                    bytArrSendBuf[23] = 4;
                    break;
                case 4:
                    bytArrSendBuf[23] = 6;
                    break;
                case 5:
                    bytArrSendBuf[23] = 7;
                    break;
                case 6:
                    bytArrSendBuf[23] = 8;
                    break;
                case 7:
                    bytArrSendBuf[23] = 8;
                    break;
                case 8:
                    bytArrSendBuf[23] = 9;
                    break;
                case 9:
                    bytArrSendBuf[23] = 10;
                    break;
                case 10:
                    bytArrSendBuf[23] = 11;
                    break;
                case 11:
                    bytArrSendBuf[23] = 12;
                    break;
                case 12:
                    bytArrSendBuf[23] = 13;
                    break;
                case 13:
                    bytArrSendBuf[23] = 14;
                    break;
                default:
                    bytArrSendBuf[23] = 14;
                    break;
            }
            // On this branch byte 42 is fixed at 7, the same value a length of exactly 8 gives on
            // the other branch.
            bytArrSendBuf[42] =  7;
            Bean_SendBuf.bIs4096Dot = true;
        } else {
            // Stores length minus one, so 8 gives 7 and 1 gives 0. A length of 0 gives -1, which
            // is 0xFF on the wire.
            bytArrSendBuf[42] =  (byte)(cmdval.nDataLenth - 1);
            Bean_SendBuf.bIs4096Dot = false;
        }

        bytArrSendBuf[43] = cmdval.nTDSelect;
        bytArrSendBuf[44] = cmdval.nYuLiu4;
        bytArrSendBuf[45] = cmdval.nYuLiu5;
        bytArrSendBuf[46] = cmdval.nYuLiu6;
        bytArrSendBuf[47] = cmdval.nYuLiu7;
        bytArrSendBuf[48] = cmdval.nYuLiu8;
        // Index 49 is written only here and in the initializer; setSendMCU and resetMCUInfo cover
        // index 0 and MCU bytes only.
        bytArrSendBuf[49] = (byte)0xA5;
    }
    /**
     * Copies the current Bean_MCUInfo values into bytes 0-19 and then resets them, so a value set
     * in Bean_MCUInfo goes into one frame only unless it is set again.
     */
    public static void setSendMCU() {
        bytArrSendBuf[0] = (byte)0xA0;
        bytArrSendBuf[1] = Bean_MCUInfo.bytSendMCU;
        bytArrSendBuf[2] = Bean_MCUInfo.bytFengMingTime;
        bytArrSendBuf[3] = Bean_MCUInfo.bytDianYaNidx;
        bytArrSendBuf[4] = Bean_MCUInfo.bytShutDown;
        bytArrSendBuf[5] = Bean_MCUInfo.bytScreenLiangDu;
        bytArrSendBuf[6] = Bean_MCUInfo.bytArrJSMaiChong[0];
        bytArrSendBuf[7] = Bean_MCUInfo.bytArrJSMaiChong[1];
        bytArrSendBuf[8] = Bean_MCUInfo.bytArrJSMaiChong[2];
        bytArrSendBuf[9] = Bean_MCUInfo.bytArr24G[0];
        bytArrSendBuf[10] = Bean_MCUInfo.bytArr24G[1];
        bytArrSendBuf[11] = Bean_MCUInfo.bytCpuTemperature;
        bytArrSendBuf[12] = Bean_MCUInfo.bytArrSystemTime[0];
        bytArrSendBuf[13] = Bean_MCUInfo.bytArrSystemTime[1];
        bytArrSendBuf[14] = Bean_MCUInfo.bytArrSystemTime[2];
        bytArrSendBuf[15] = Bean_MCUInfo.bytArrSystemTime[3];
        bytArrSendBuf[16] = Bean_MCUInfo.bytArrSystemTime[4];
        bytArrSendBuf[17] = Bean_MCUInfo.bytArrSystemTime[5];
        bytArrSendBuf[18] = Bean_MCUInfo.bytArrSystemTime[6];
        bytArrSendBuf[19] = Bean_MCUInfo.bytJSWarnNidx;
        // The reset has to come after the copy; reversing the order would put defaults in the
        // frame instead of the values that were set.
        Bean_MCUInfo.InitData();
    }
    /**
     * Writes the InitData defaults, including the byte-cast Bean_CollectCtrl.nCpuTemp at index 11,
     * directly into bytes 0-19 without touching Bean_MCUInfo. Values already set there therefore
     * stay pending for the next setSendMCU.
     */
    public static void resetMCUInfo() {
        bytArrSendBuf[0] = (byte)0xA0;
        bytArrSendBuf[1] = 0X01;
        bytArrSendBuf[2] = 0X00;
        bytArrSendBuf[3] = 0X00;
        bytArrSendBuf[4] = 0X00;
        bytArrSendBuf[5] = 0X00;
        bytArrSendBuf[6] = 0x7F;
        bytArrSendBuf[7] = (byte)0XFF;
        bytArrSendBuf[8] = (byte)0XFF;
        bytArrSendBuf[9] = (byte)0X00;
        bytArrSendBuf[10] = (byte)0x00;
        bytArrSendBuf[11] = (byte)Bean_CollectCtrl.nCpuTemp;
        bytArrSendBuf[12] = (byte)0X00;
        bytArrSendBuf[13] = (byte)0x00;
        bytArrSendBuf[14] = 0x00;
        bytArrSendBuf[15] = 0x00;
        bytArrSendBuf[16] = 0x00;
        bytArrSendBuf[17] = 0x00;
        bytArrSendBuf[18] = 0x00;
        bytArrSendBuf[19] = 0x00;
    }
}
