/*
 * Drives a serial-port exchange with a microcontroller on a background thread and turns its
 * replies into data and status for registered listeners. Each loop pass reopens the port if needed
 * and pushes the latest and previous command objects into Bean_SendBuf. If
 * Bean_CollectCtrl.bCollectStart is false, it sends a status exchange and a stop notice. Otherwise
 * it sends a collect command and waits for one framed reply, which is parsed into a CollectInfo
 * and passed to CollectInfoCallBack. State is shared with other threads through the static flags
 * in Bean_CollectCtrl and Bean_SendBuf, the volatile run flag and the public getters. After more
 * than five failed frames in a row the port is marked failed, collection stops, and the next pass
 * reopens the port.
 */
package hc.server_thread;

import android.os.Build;
import android.os.Environment;
import android.os.RemoteCallbackList;
import android.text.TextUtils;
import android.util.Log;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.server_bean.Bean_CollectCtrl;
import hc.server_bean.Bean_LogTag;
import hc.server_bean.Bean_SendBuf;
import hc.server_util.Manager_Socket;
import hc.server_util.Utl_SerialPort;
import hc.service.CollectInfo;
import hc.service.CollectInfoCallBack;
import hc.service.CommandInfo;
import hc.service.IDeviListener;
import hc.util.Util_BaiDuMap;
import hc.util.Utl_Path;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Thrd_Collect extends Thread {
    private CommandInfo m_CommandInfo;
    /**
     * 0xFF means no level reading has been accepted yet. A new reading is taken only if its
     * magnitude is 1..100 and, once set, |m_iDl| - |new| < 10, so drops of 10 or more are ignored
     * while rises always pass. Example: at 50, a reading of 38 gives 12 and is rejected, 45 gives
     * 5 and is accepted, 90 gives -40 and is accepted.
     */
    private int m_iDl = 0xFF;// 对于这个变量，在转串口数据为手机数据时必须注意如果是有符号byte时，数据是否产生了错误
    /**
     * In a collect reply, header byte 0 must be 0xA0 or 0xA1 and header byte 19 must be 0xA5; the
     * payload starts right after the header.
     */
    private int m_iDataHeadLenth = 20;// 数据头长度
    /**
     * Recomputed on every collect call as header plus payload, so it follows the current command
     * and the 4096-dot mode.
     */
    private int m_iDataLenth;// 返回的有效数据长度
    /**
     * Counts consecutive bad frames and is reset by any good one; above 5 the port is marked
     * failed.
     */
    private int m_iErrTimes = 0;

    /**
     * Each byte is decoded as two decimal digits (high nibble tens, low nibble units) by
     * ParseTime, which skips the weekday.
     */
    private byte[] m_bytArrSystemTime = new byte[7];// 时间数据，下标0起依次为：秒、分、时、星期、日、月、年
    private int m_iBackLight;
    private int m_iJSMaiStatus;
    private int m_iJSMaiChong;
    public String m_strSystemTime;
    private Utl_SerialPort m_SerialPortUtils;// 串口辅助类对象
    private CollectInfo m_CollectInfo = new CollectInfo();// 采集信息对象
    /**
     * The receive loop stops before the total would reach this size, so one reply can never exceed
     * 20480 bytes.
     */
    private byte[] m_bytArrReadData;// 读取数据的数组
    /**
     * Consumed on the next loop pass, where Bean_SendBuf.setSendMCU builds the command and
     * ResetMCUInfo is skipped.
     */
    private boolean m_bUpdateParaEn;// 表示发送单片机命令的标志位

    private RemoteCallbackList<IDeviListener> m_IDeviListener;// 回调函数对象
    /**
     * Volatile because finish() is called from another thread while run() polls this flag.
     */
    private volatile boolean m_bRunFlag = true;// 运行标识符
    /**
     * Handed to Bean_SendBuf every pass and sent along with each callback.
     */
    private CommandInfo m_LastCommandInfo = new CommandInfo();// 上一次的采集命令对象

    public Thrd_Collect(CommandInfo commandInfo, RemoteCallbackList<IDeviListener> ideviListener) {
        this.m_CommandInfo = commandInfo;
        this.m_IDeviListener = ideviListener;
        // Must stay in step with the 20480 overflow check in CmdCaiJiData.
        m_bytArrReadData = new byte[20480];// 串口接收缓冲区
    }

    /**
     * The loop notices this at its next check; the finally block then sends the current buffer
     * once more and closes the port.
     */
    public void finish() { m_bRunFlag = false; }

    /**
     * Null is ignored. The new command reaches Bean_SendBuf only on the next loop pass.
     */
    public void setNeedUpdateCommandInfo(CommandInfo commandInfo) {
        if (commandInfo == null)
            return;
        this.m_CommandInfo = commandInfo;
    }

    public void notifyReceiveMCU() { m_bUpdateParaEn = true; }

    /**
     * Reading the level also appends it to the level log file whenever it has changed since the
     * last write.
     */
    public int getDlianLiang() { DLTest(); return m_iDl; }

    public int getBackLight() { return m_iBackLight; }

    /**
     * m_strSystemTime stays null until the first status reply has been parsed.
     */
    public String getSystemTime() { return m_strSystemTime + ","+strYingJianVersionName;}

    public int getJSMaiChong() { return m_iJSMaiChong;}

    public void clearJSMaiChong() { m_iJSMaiChong = 0;}

    public int getJSMaiStatus() { return m_iJSMaiStatus;}

    public void setJSMaiStatus(int iVal) { m_iJSMaiStatus = iVal; }

    public boolean getSerialPortState() { return m_bSerialPortFlag; }

    /**
     * Last level written by DLTest, used to skip writing repeated values.
     */
    int nWriteDianLiang;

    /**
     * Both counters are zeroed whenever the thread is idle.
     */
    public long nSendTimes;
    public int nErrTimes;// 采集出错次数

    @Override
    public void run() {
        Manager_Socket.clearAvailable();// 线程每次run都要清缓存数量
        try {
            while (m_bRunFlag) {
                if (m_bRunFlag)// 串口未打开或出错时重新打开
                {
                    // Creates a new port when there is none or the last exchange failed; an old
                    // instance is closed first.
                    if (m_SerialPortUtils == null || (!m_bSerialPortFlag)) {
                        if (m_SerialPortUtils != null)
                            m_SerialPortUtils.closeSerialPort();// 关闭串口
                        m_SerialPortUtils = new Utl_SerialPort();
                        Thrd_Sleep.getInstance().setSleepTime(50);
                    }
                }
                // If opening failed, collection is switched off, so this same pass takes the idle
                // branch and listeners get the error text.
                if (m_bRunFlag && (m_SerialPortUtils.m_SerialPort == null || (!m_bSerialPortFlag))) {
                    m_strErroInfo = "m_SerialPort = null,串口打开失败";
                    Bean_CollectCtrl.bCollectStart = false;
                }
                // Set on every pass, so the send buffer always follows the latest command object.
                Bean_SendBuf.setLastCommandInfo(m_LastCommandInfo);
                Bean_SendBuf.setSendCommandInfo(m_CommandInfo);// 根据最新的值得传输
                if (m_bRunFlag && m_bUpdateParaEn)// 发送标识符
                {
                    // Cleared before building, so a request that arrives during the build is kept
                    // for the next pass.
                    m_bUpdateParaEn = false;
                    Bean_SendBuf.setSendMCU();// 把结构体变量转换成命令数组
                }

                if (m_bRunFlag) {
                    if (!Bean_CollectCtrl.bCollectStart)// 不是采集数据时的端口控制操作
                    {
                        // In idle state the command is replaced with a fresh CommandInfo, so a
                        // later start sends defaults until setNeedUpdateCommandInfo supplies
                        // another command.
                        Bean_SendBuf.bytArrSendBuf[21] = 0x20;//空闲命令
                        nSendTimes = 0;
                        nErrTimes = 0;
                        Bean_CollectCtrl.bFindHeadWait = false;
                        m_CommandInfo = new CommandInfo();
                        // Status exchange of about 200 ms, which also refreshes level, backlight,
                        // counter, time and version.
                        unCmdCaiJiAndGetDL();
                        onSendNullDateForStop();// 通知停止采集状态
                        int nCnt = 0;// 进入等待状态
                        // Waits up to 20 × 5 ms = 100 ms and leaves early on stop, start or a
                        // pending update.
                        do {
                            Thrd_Sleep.getInstance().setSleepTime(5);
                            nCnt ++;
                            if((!m_bRunFlag) || Bean_CollectCtrl.bCollectStart || m_bUpdateParaEn) {
                                break;
                            }
                        } while (nCnt < 20);// 最多等待100毫秒
                    }
                    else {//开始采集数据
                        // The first send after the idle code (0x20) or after 0x71 is 0x10, later
                        // ones are 0x70. Example: 0x20 → 0x10 → 0x70 → 0x70. bFindHead overrides
                        // this with 0x71, and an error resets the code to 0x20, so the next send
                        // is 0x10 again.
                        if(Bean_SendBuf.bytArrSendBuf[21] != 0x20 && Bean_SendBuf.bytArrSendBuf[21] != 0x71 ){
                            Bean_SendBuf.bytArrSendBuf[21] = 0x70;
                        }
                        else{
                            Bean_SendBuf.bytArrSendBuf[21] = 0x10;
                        }
                        if(Bean_CollectCtrl.bFindHead){
                            Bean_SendBuf.bytArrSendBuf[21] = 0x71;//发触发命令
                        }
                        CmdCaiJiData();// 发送采集命令
                    }
                    // Skipped when an update request arrived during this pass, so the next pass
                    // builds it first.
                    if (!m_bUpdateParaEn)
                        ResetMCUInfo();// 为单片机命令及参数初始化
                    // The port is closed and nulled here so the next pass opens a new one.
                    if (!m_bSerialPortFlag)// 串口出错时关闭
                    {
                        m_SerialPortUtils.closeSerialPort();// 关闭串口
                        m_SerialPortUtils = null;
                    }
                    // Another part of the program sets this wait flag; the thread polls it every 3
                    // ms.
                    while (m_bRunFlag && Bean_CollectCtrl.bCollectStart && Bean_CollectCtrl.bFindHeadWait){
                        Thrd_Sleep.getInstance().setSleepTime(3);// 等待寻头结束
                    }
                    // This wait does not check the run flag, so finish() takes effect only after
                    // the screen-off flag clears.
                    while(Base_Application.getInstance().m_SysPara.bCloseScreen){
                        Thrd_Sleep.getInstance().setSleepTime(500);// 熄屏时暂停
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            unCmdCaiJiAndGetDL();
            if (m_SerialPortUtils != null) {
                m_SerialPortUtils.closeSerialPort();// 关闭串口,释放资源,硬件需要
            }
            Log.i(Bean_LogTag.strTag,  "线程退出" );
        }
    }

    /**
     * Appends a timestamped line, GBK encoded and synced to disk, only when the level differs from
     * the last written value and is not 0xFF.
     */
    public void DLTest() {
        try {
            if (m_iDl != nWriteDianLiang && m_iDl != 0xFF) {
                File localFile = new File(Environment.getExternalStorageDirectory().getPath() + "/HC-U9/dianliang.txt");
                if (!localFile.exists()) {
                    localFile.createNewFile();
                }
                FileOutputStream localFileOutputStream = new FileOutputStream(localFile, true);
                String strLine = format3.format(new Date())+"  电量 = "+ m_iDl;
                localFileOutputStream.write(strLine.getBytes("gbk"));// 避免乱码
                localFileOutputStream.write("\n".getBytes("gbk"));
                localFileOutputStream.flush();
                localFileOutputStream.getFD().sync();
                localFileOutputStream.close();
                nWriteDianLiang = m_iDl;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Returns {0, 0} if the location call throws or gives fewer than two values.
     */
    public double[] getJWDu(){
        double [] dJWDu = new double[2];
        try {
            List<Double> fGPSJW = Util_BaiDuMap.getInstance().getLocation();
            dJWDu[0] = fGPSJW.get(0);
            dJWDu[1] = fGPSJW.get(1);
        } catch (Exception localException) {
            localException.printStackTrace();
            dJWDu = new double[2];
        }
        return dJWDu;
    }

    private void ResetMCUInfo() {
        Bean_SendBuf.resetMCUInfo();
    }

    /**
     * Sends the buffer, then polls in 5 ms steps until a complete frame appears at the tail of the
     * received bytes, or until a timeout set by send bytes 23 and 42. In 4096-dot mode it expects
     * 20 + 2048 = 2068 bytes and expands the samples to 4096; otherwise it expects nAllDataLength
     * + 20.
     */
    private void CmdCaiJiData() {
        int m_iDataLen;

        if (Bean_SendBuf.bIs4096Dot) {
            m_iDataLenth = m_iDataHeadLenth + 2 * 1024;
            if (m_CollectInfo.collectData == null || m_CollectInfo.collectData.length != 4 * 1024) // 为UI数据变量分配存储空间
                m_CollectInfo.collectData = new byte[4 * 1024];
        } else {
            m_iDataLenth = m_CommandInfo.nAllDataLength + m_iDataHeadLenth;
            if (m_CollectInfo.collectData == null
                    || m_CollectInfo.collectData.length != m_CommandInfo.nAllDataLength)
                m_CollectInfo.collectData = new byte[m_CommandInfo.nAllDataLength]; // 为UI数据变量分配存储空间
        }
        m_iDataLen = m_iDataLenth;
        nWriteResult = m_SerialPortUtils.writeData(Bean_SendBuf.bytArrSendBuf);// 写入数据
        Log.i(Bean_LogTag.strTag,  "发送数据*********= "+Arrays.toString(Bean_SendBuf.bytArrSendBuf));
        nSendTimes++;
        nReadLenth = 0;
        nDelayTimeCnt = 0;
        boolean bErro = true;
        // Base tick counts for byte 23: up to 10 → 4, 11 → 6, 12 → 10, 13 → 36, 14 → 70, 15 → 140.
        // The count is doubled when byte 42 is at least 7.
        if(Bean_SendBuf.bytArrSendBuf[23] <= 10)
        {
            nMaxDelayTimeCnt = 4;
        }
        else if(Bean_SendBuf.bytArrSendBuf[23] == 11)
        {
            nMaxDelayTimeCnt = 6;
            if(Bean_SendBuf.bytArrSendBuf[42] >= 7)
                nMaxDelayTimeCnt = 2*nMaxDelayTimeCnt;
        }
        else if(Bean_SendBuf.bytArrSendBuf[23] == 12)
        {
            nMaxDelayTimeCnt = 10;
            if(Bean_SendBuf.bytArrSendBuf[42] >= 7)
                nMaxDelayTimeCnt = 2*nMaxDelayTimeCnt;
        }
        else if(Bean_SendBuf.bytArrSendBuf[23] == 13)
        {
            nMaxDelayTimeCnt = 36;
            if(Bean_SendBuf.bytArrSendBuf[42] >= 7)
                nMaxDelayTimeCnt = 2*nMaxDelayTimeCnt;
        }
        else if(Bean_SendBuf.bytArrSendBuf[23] == 14)
        {
            nMaxDelayTimeCnt = 70;
            if(Bean_SendBuf.bytArrSendBuf[42] >= 7)
                nMaxDelayTimeCnt = 2*nMaxDelayTimeCnt;
        }
        else if(Bean_SendBuf.bytArrSendBuf[23] == 15)
        {
            nMaxDelayTimeCnt = 140;
            if(Bean_SendBuf.bytArrSendBuf[42] >= 7)
                nMaxDelayTimeCnt = 2*nMaxDelayTimeCnt;
        }

        long iDate1 = new Date().getTime();
        // The loop allows 4 × 5 × base iterations of at least 5 ms. Example: byte 23 = 11 and byte
        // 42 = 8 give 12 → 60 → 240 iterations, or at least 1.2 s.
        nMaxDelayTimeCnt = 5*nMaxDelayTimeCnt;
        while (m_bRunFlag && nDelayTimeCnt < 4*nMaxDelayTimeCnt) {
            Thrd_Sleep.getInstance().setSleepTime(5);
            nDelayTimeCnt++;
            nAvailValue = m_SerialPortUtils.available();// 获取可读数据长度
            if (nAvailValue <= 0)
                continue;
            // Reaching the buffer limit ends the wait without a frame, so the pass counts as an
            // error.
            if (nReadLenth + nAvailValue >= 20480)// 缓冲区保护
                break;
            nReadLenth += m_SerialPortUtils.readResult(m_bytArrReadData, nReadLenth, nAvailValue);//接收数据长度叠加
            // A 0x10 send returns as soon as any bytes arrive, without parsing, error counting or
            // the timing log.
            if (Bean_SendBuf.bytArrSendBuf[21] == 0x10)//接收到数据很快就退出
            {
                return;
            }
            // The frame is taken as the last m_iDataLen bytes, so extra bytes in front are
            // skipped. Example: 2075 bytes received with 2068 expected puts the frame start at 7.
            if (nReadLenth < m_iDataLen)//判断数据是否接收完整
                continue;
            if ((m_bytArrReadData[nReadLenth- m_iDataLen] == (byte) 0xa0 || m_bytArrReadData[nReadLenth- m_iDataLen] == (byte) 0xa1)
                    && m_bytArrReadData[nReadLenth - m_iDataLen + 19] == (byte) 0xA5){
                int nFrame = nReadLenth - m_iDataLen;// 帧起始下标，之前的是多余字节
                if(Bean_SendBuf.bIs4096Dot) {
                    byte[] byt4096Dot = new byte[4096];
                    // Each sample goes to an even index, and the odd index gets the unsigned mean
                    // of that sample and the next one. Example: 10 and 20 give 10, 15. The last
                    // sample is written twice.
                    for (int i = 0; m_bRunFlag && i < 2 * 1024; i++) {
                        byt4096Dot[2 * i] = m_bytArrReadData[nFrame + i + m_iDataHeadLenth];//第一个拷贝上
                        if (i < (2 * 1024 - 1)) {
                            short shBuff1 = (short) (m_bytArrReadData[nFrame + i + m_iDataHeadLenth] & 0xff);//第2个是计算的,这样不会加0
                            short shBuff2 = (short) (m_bytArrReadData[nFrame + i + m_iDataHeadLenth + 1] & 0xff);//第2个是计算的
                            byt4096Dot[2 * i + 1] = (byte) ((shBuff1 + shBuff2) / 2);//第2个是计算的
                        } else
                            byt4096Dot[2 * i + 1] = m_bytArrReadData[nFrame + i + m_iDataHeadLenth];//最后一个第2个直接
                    }
                    m_CollectInfo.collectData = byt4096Dot;// 存储采集数据
                }
                else{
                    // Copies exactly collectData.length bytes, which the allocation above set to
                    // nAllDataLength.
                    System.arraycopy(m_bytArrReadData, nReadLenth- m_iDataLen + m_iDataHeadLenth, m_CollectInfo.collectData, 0, m_CollectInfo.collectData.length);
                }
                m_bSerialPortFlag = true;
                if (Math.abs(m_bytArrReadData[nFrame + 1]) >= 1 && Math.abs(m_bytArrReadData[nFrame + 1]) <= 100 && (m_iDl == 0xFF
                        || Math.abs(m_iDl) - Math.abs(m_bytArrReadData[nFrame + 1]) < 10))
                    m_iDl = m_bytArrReadData[nFrame + 1];
                m_iBackLight = m_bytArrReadData[nFrame + 2];
                m_iJSMaiStatus = m_bytArrReadData[nFrame + 3];
                // Bytes 4..6 form a big-endian 24-bit value, sign-extended next: 0xFFFFFF → -1,
                // 0x800000 → -8388608.
                m_iJSMaiChong = ((m_bytArrReadData[nFrame + 4] << 16) & 0xff0000) | ((m_bytArrReadData[nFrame + 5] << 8) & 0xff00)
                        | (m_bytArrReadData[nFrame + 6] & 0xff);
                m_iJSMaiChong = m_iJSMaiChong > 0x7fffff ? m_iJSMaiChong - 0x1000000 : m_iJSMaiChong;
                bErro = false;
                m_CollectInfo.collectStatus = 1;
                m_CollectInfo.dataCheck = 0;
                // A 0xA1 start byte is reported to listeners as dataCheck = 1.
                if (m_bytArrReadData[nReadLenth- m_iDataLen] == (byte) 0xa1) {
                    m_CollectInfo.dataCheck = 1;
                }
                // 向Activty重新发送UI更新命令
                if (m_bRunFlag)
                    CollectInfoCallBack.onCollectInfoCallBack(m_CollectInfo, m_LastCommandInfo, m_IDeviListener);
                // Stops after the first valid frame; later bytes stay unread until the next clear.
                break;
            }
        }

        Log.i(Bean_LogTag.strTag,  "Succ    data ********* length= "+ nReadLenth+" / "+ m_iDataLen);
        // A failed frame is logged to erro1.txt and switches the next command to idle, so the send
        // after it is 0x10.
        if (bErro) {//数据接收有错
            m_iErrTimes++;
            Log.i(Bean_LogTag.strTag,  "Erro    data ****************************************************************** length= "+ nReadLenth+" / "+ m_iDataLen);
            writeErroToFile("数据长度错误    接收长度 = "+nReadLenth+" / "+ m_iDataLen+"        时间 = "+format3.format(new Date()), Utl_Path.SYS_PATH+"/erro1.txt");
            nErrTimes++;
            Bean_SendBuf.bytArrSendBuf[21] = 0x20;// 出错时发送空闲命令
        }
        else
            m_iErrTimes = 0;
        // The sixth bad frame in a row marks the port failed and stops collection; run() then
        // closes it in the same pass.
        if (m_iErrTimes > 5) {
            m_bSerialPortFlag = false;
            m_strErroInfo = nWriteResult == 1 ? "读取失败" : "Write失败";
            Bean_CollectCtrl.bCollectStart = false;
        }
        long iDate2 = new Date().getTime();
        // Any exchange taking more than 150 ms is logged to erro2.txt, whether or not it
        // succeeded.
        if(iDate2-iDate1 > 150){
            writeErroToFile("数据接收时长    耗时 = "+(iDate2-iDate1)+" , 接收长度 = "+nReadLenth+" / "+ m_iDataLen+"        时间 = "+format3.format(new Date()), Utl_Path.SYS_PATH+"/erro2.txt");
        }
    }

    /**
     * Clears pending input, writes the current send buffer, waits 200 ms and reads whatever
     * arrived into the start of the buffer. Status fields are taken from fixed offsets without any
     * header check. No reply, or a write result of 0 or less, marks the port failed.
     */
    public void unCmdCaiJiAndGetDL() {
        if (m_SerialPortUtils == null)
            return;
        if (m_SerialPortUtils != null)
            m_SerialPortUtils.clearAvailable();
        nWriteResult = m_SerialPortUtils.writeData(Bean_SendBuf.bytArrSendBuf);// 写入数据
        m_strErroInfo = nWriteResult == 1 ? "成功" : "Write失败";
        Thrd_Sleep.getInstance().setSleepTime(200);
        nAvailValue = m_SerialPortUtils.available();// 获取接收到数据
        int avail = 0;
        if (nAvailValue > 0)
            avail = m_SerialPortUtils.readResult(m_bytArrReadData);// 读取数据
        // A write result of 1 is treated as success in every message built from it.
        if (avail <= 0 || nWriteResult <= 0) {
            m_bSerialPortFlag = false;
            m_strErroInfo = nWriteResult == 1 ? "读取失败" : "Write失败";
        }// 串口出错标识
        if (avail > 0) {
            m_bSerialPortFlag = true;
            if (Math.abs(m_bytArrReadData[1]) >= 1 && Math.abs(m_bytArrReadData[1]) <= 100 && (m_iDl == 0xFF
                    || Math.abs(m_iDl) - Math.abs(m_bytArrReadData[1]) < 10))
                m_iDl = m_bytArrReadData[1];
            m_iBackLight = m_bytArrReadData[2];
            m_iJSMaiStatus = m_bytArrReadData[3];
            // The version text is rebuilt only when a device type is set. The system part is the
            // release plus the text after the first 'V' of the display id, up to a space. Example:
            // "ABC V1.2 build" gives release + " V1.2".
            String strDevType = Base_Application.getInstance().m_SysPara.strDevType;
            if(strDevType!=null){
                String strZhiJian = getSystemProperty("ro.build.display.id", Build.DISPLAY);
                String[] strArr = strZhiJian.split("V");
                if(strArr.length > 1) {
                    strZhiJian = getSystemProperty("ro.build.version.release",Build.DISPLAY) + " V"+strArr[1].split(" ")[0];
                    if (strDevType.equals("U96") || strDevType.equals("U96S") || strDevType.equals("U93") || strDevType.equals("U92") || strDevType.equals("U82")) {
                        // Byte 15 is divided by 10, and bytes 16 and 17 by 100, each shown with
                        // two decimals. Example: 12 → "1.20".
                        strYingJianVersionName = "硬件V" + String.format("%.2f", m_bytArrReadData[15] / 10.0) + "   系统V" + strZhiJian + "   固件V" + String.format("%.2f", m_bytArrReadData[16] / 100.0) + "   计深V" + String.format("%.2f", m_bytArrReadData[17] / 100.0);
                    } else {
                        strYingJianVersionName = Base_Application.getInstance().getString(R.string.硬件) + String.format("%.2f", m_bytArrReadData[15] / 10.0) + Base_Application.getInstance().getString(R.string.系统) + strZhiJian + Base_Application.getInstance().getString(R.string.固件) + String.format("%.2f", m_bytArrReadData[16] / 100.0);
                    }
                }
                else{
                    strYingJianVersionName = Base_Application.getInstance().getString(R.string.硬件) + String.format("%.2f", m_bytArrReadData[15] / 10.0) + Base_Application.getInstance().getString(R.string.固件) + String.format("%.2f", m_bytArrReadData[16] / 100.0);
                }
            }
            m_iJSMaiChong = ((m_bytArrReadData[4] << 16) & 0xff0000) | ((m_bytArrReadData[5] << 8) & 0xff00)
                    | (m_bytArrReadData[6] & 0xff);
            m_iJSMaiChong = m_iJSMaiChong > 0x7fffff ? m_iJSMaiChong - 0x1000000 : m_iJSMaiChong;
            // Bytes 7..13 fill the time array from index 0 (second) to index 6 (year).
            m_bytArrSystemTime[0] = (byte) (m_bytArrReadData[7] < 0 ? 256 - m_bytArrReadData[7] : m_bytArrReadData[7]);
            m_bytArrSystemTime[1] = (byte) (m_bytArrReadData[8] < 0 ? 256 - m_bytArrReadData[8] : m_bytArrReadData[8]);
            m_bytArrSystemTime[2] = (byte) (m_bytArrReadData[9] < 0 ? 256 - m_bytArrReadData[9] : m_bytArrReadData[9]);
            m_bytArrSystemTime[3] = (byte) (m_bytArrReadData[10] < 0 ? 256 - m_bytArrReadData[10] : m_bytArrReadData[10]);
            m_bytArrSystemTime[4] = (byte) (m_bytArrReadData[11] < 0 ? 256 - m_bytArrReadData[11] : m_bytArrReadData[11]);
            m_bytArrSystemTime[5] = (byte) (m_bytArrReadData[12] < 0 ? 256 - m_bytArrReadData[12] : m_bytArrReadData[12]);
            m_bytArrSystemTime[6] = (byte) (m_bytArrReadData[13] < 0 ? 256 - m_bytArrReadData[13] : m_bytArrReadData[13]);
            ParseTime();
        }
    }

    /**
     * Sent to listeners in the stop notice when collection is off.
     */
    public String m_strErroInfo = "";
    public boolean m_bSerialPortFlag = true;// 串口成功与否标识符,只有读和Write都成功时才是正确的
    int nWriteResult = 0;// 串口Write操作结果
    /**
     * format1 parses the 14-digit time string, format2 formats it for display and format3 stamps
     * log lines.
     */
    public SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
    public SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String strYingJianVersionName = "V2.00";
    int nDelayTimeCnt;
    int nAvailValue = 0;
    int nReadLenth = 0;
    int nMaxDelayTimeCnt = 40;

    private int m_nDiDLClosePhone = 0;

    /**
     * Walks from year down to second, skips the weekday, decodes each byte as two digits and pads
     * it to two places. Example: 0x35 → 3*10+5 = 35. The result is prefixed with "20", parsed by
     * format1 and reformatted by format2; on a parse error the previous value is kept.
     */
    public void ParseTime(){
        {
            StringBuffer buffer = new StringBuffer();
            for (int i = m_bytArrSystemTime.length - 1; i >= 0; i--) {//从星期那个位置的数据没有解码

                if (i == 3)
                    continue;
                int n = m_bytArrSystemTime[i] / 16 * 10 + m_bytArrSystemTime[i] % 16;
                if (n < 10)
                    buffer.append(0);
                buffer.append(n);
            }
            // 基准一年是从2000年开始算的
            try {
                m_strSystemTime = format2.format(format1.parse("20" + buffer.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the file if needed and appends the text plus CRLF in the platform default charset;
     * errors are only printed.
     */
    public void writeErroToFile(String sta, String path) {
        try {
            File file = new File(path);

            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file, true);// 追加写入，保留之前内容

            fos.write(sta.getBytes());
            fos.write("\r\n".getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends null data with status 0 and the current error text, so listeners see that collection
     * has stopped.
     */
    private void onSendNullDateForStop() {
        if (Bean_CollectCtrl.bCollectStart)// 开始则退出
            return;
        m_CollectInfo.collectData = null;
        m_CollectInfo.collectStatus = 0;
        m_CollectInfo.errInfo = m_strErroInfo;
        CollectInfoCallBack.onCollectInfoCallBack(m_CollectInfo, m_LastCommandInfo, m_IDeviListener);
    }

    /**
     * Reads android.os.SystemProperties.get by reflection and falls back to the default when the
     * value is empty or any step throws.
     */
    private String getSystemProperty(String key,String defaultValue){
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String)(get.invoke(c, key));
            if(TextUtils.isEmpty(value)){
                value = defaultValue;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }
}
