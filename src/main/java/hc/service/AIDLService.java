/*
 * Runs as a bound Android service: onCreate starts a collection thread and a CPU temperature
 * thread, and one IMyService binder exposes them to clients. Most binder setters store a value in
 * a static Bean_MCUInfo or Bean_CollectCtrl field, set Bean_MCUInfo.bytSendMCU to 1 and call
 * notifyReceiveMCU on the collection thread. Getters read from the threads and return fixed
 * defaults while no thread exists. Upload and download requests each replace the previous worker
 * thread, and clients poll its public result fields. Listeners registered through the binder go
 * into a RemoteCallbackList that the collection thread also holds.
 */
package hc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import hc.server_bean.Bean_CollectCtrl;
import hc.server_bean.Bean_LogTag;
import hc.server_bean.Bean_MCUInfo;
import hc.server_bean.Bean_WifiInfo;
import hc.server_net.Bean_Info;
import hc.server_net.Utl_Byte;
import hc.server_thread.Thrd_Collect;
import hc.server_thread.Thrd_CpuTemp;
import hc.server_thread.Thrd_DownloadFile;
import hc.server_thread.Thrd_UploadFileToDB;
import hc.server_thread.Thrd_UploadFileToPC;
import hc.server_util.Utl_SharedPreferences;
import hc.server_util.Utl_WiFi;

import java.util.ArrayList;
import java.util.List;

/**
 * AIDL服务
 */
public class AIDLService extends Service {
    // 采集线程
    private Thrd_Collect m_Thrd_Collect;
    /**
     * Started in onCreate and finished in onDestroy, alongside the collection thread.
     */
    private Thrd_CpuTemp m_Thrd_CpuTemp;
    //定义一个数组，用来包含所以已经注册的对象
    private RemoteCallbackList<IDeviListener> m_IDeviListener = new RemoteCallbackList<IDeviListener>();
    //WiFi操作类
    private Utl_WiFi m_WiFiUtils;

    /**
     * Holds only the latest upload-to-DB thread; each new request finishes the old one and
     * replaces it, and the status getters read this reference.
     */
    private Thrd_UploadFileToDB m_Thrd_UploadFileToDB;

    /**
     * Latest upload-to-PC thread, replaced on every UploadFileToPC call in the same way.
     */
    private Thrd_UploadFileToPC m_Thrd_UploadFileToPC;

    /**
     * Latest download thread; its result, error text and progress fields are polled by the binder
     * getters.
     */
    private Thrd_DownloadFile m_Thrd_DownloadFile;

    /**
     * One binder per service instance, returned to every client in onBind.
     */
    private IMyService m_IMyService;

    /**
     * 服务创建
     */
    public void onCreate() {
        super.onCreate();
        Log.i(Bean_LogTag.strTag, "主程序  onCreate******************************************************************************************************************************");
        // Created before any binder call can arrive, because the Wi-Fi methods of IMyService use
        // this helper without a null check.
        m_WiFiUtils = new Utl_WiFi(getApplicationContext());
        //实例化本地Binder对象
        if (m_IMyService == null) {
            // The null check keeps a single binder object even if onCreate runs again on this
            // instance.
            m_IMyService = new IMyService();
        }

        //创建采集线程
        if (m_Thrd_Collect == null || !m_Thrd_Collect.isAlive()) {
            // Starts from an empty CommandInfo; clients replace it later through sampleCtrl.
            m_Thrd_Collect = new Thrd_Collect(new CommandInfo(), m_IDeviListener);
            m_Thrd_Collect.start();
        }

        //创建cpu温度采集线程
        if (m_Thrd_CpuTemp == null || !m_Thrd_CpuTemp.isAlive()) {
            m_Thrd_CpuTemp = new Thrd_CpuTemp();
            m_Thrd_CpuTemp.start();
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        Log.i(Bean_LogTag.strTag, "主程序  onBind**************************************************************************************");
        // All clients share this binder, so its state, such as the registered listener, is shared
        // too.
        return m_IMyService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(Bean_LogTag.strTag, "主程序  onUnbind ************************************************************************************");
        // onUnbind runs once the last client has unbound, so the shared start flag is cleared when
        // nobody is bound.
        Bean_CollectCtrl.bCollectStart = false;
        return super.onUnbind(intent);
    }

    /**
     * 服务销毁
     */
    public void onDestroy() {
        super.onDestroy();
        if (m_Thrd_Collect != null) {
            // Asks each worker thread to finish; the shared flag is then cleared as in onUnbind.
            m_Thrd_Collect.finish();
        }

        if (m_Thrd_CpuTemp != null) {
            m_Thrd_CpuTemp.finish();
        }

        Log.i(Bean_LogTag.strTag, "AIDL onDestroy*************************************************************************");
        Bean_CollectCtrl.bCollectStart = false;
    }

    /**
     * 实例化Binder对象，用来返回服务对象IBinder
     */
    public class IMyService extends IU9Interface.Stub {
        // 本地回调接口
        IDeviListener mListener;

        @Override
        public void sampleCtrl(boolean bStart, CommandInfo cmdval) throws RemoteException {
            // A null command or a missing thread leaves both the command and the start flag
            // unchanged.
            if (cmdval == null || m_Thrd_Collect == null) {
                return;
            }

            //设置更新采集指令
            m_Thrd_Collect.setNeedUpdateCommandInfo(cmdval);
            // The command is stored on the thread first, then the static start flag is written.
            Bean_CollectCtrl.bCollectStart = bStart;
        }

        @Override
        public boolean getSampleStatus() throws RemoteException {
            if (m_Thrd_Collect == null) {
                return false;
            }
            // Reports the collection thread's serial port state, or false when there is no thread.
            return m_Thrd_Collect.getSerialPortState();
        }

        @Override
        public void setFindHeadState(boolean bFindHead, boolean isWait) throws RemoteException {
            // Only static flags change here; the collection thread is not notified.
            Bean_CollectCtrl.bFindHead = bFindHead;
            Bean_CollectCtrl.bFindHeadWait = isWait;
        }

        @Override
        public void setBeepTime(int iTime) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            // The int is narrowed to a byte, so only its low 8 bits are sent, e.g. 300 (0x12C)
            // becomes 44 (0x2C).
            Bean_MCUInfo.bytSendMCU = 1;
            Bean_MCUInfo.bytFengMingTime = (byte) iTime;
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setGaoYaXuHao(int nIdx) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            Bean_MCUInfo.bytSendMCU = 1;
            Bean_MCUInfo.bytDianYaNidx = (byte) nIdx;
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setPowerOff(int nOff) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            Bean_MCUInfo.bytSendMCU = 1;
            Bean_MCUInfo.bytShutDown = (byte) nOff;
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setBackLight(int iLiangDu) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            Bean_MCUInfo.bytSendMCU = 1;
            Bean_MCUInfo.bytScreenLiangDu = (byte) iLiangDu;
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setJiShenMaiChong(int nMaiChong) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            Bean_MCUInfo.bytSendMCU = 1;
            // Packs the low 24 bits big-endian into three bytes, e.g. 70000 = 0x011170 gives
            // {0x01, 0x11, 0x70}; higher bits are dropped.
            Bean_MCUInfo.bytArrJSMaiChong[0] = (byte) ((nMaiChong >> 16) & 0xff);
            Bean_MCUInfo.bytArrJSMaiChong[1] = (byte) ((nMaiChong >> 8) & 0xff);
            Bean_MCUInfo.bytArrJSMaiChong[2] = (byte) (nMaiChong & 0xff);

            // The thread's stored pulse count is cleared before the new value is sent.
            m_Thrd_Collect.clearJSMaiChong();
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setJiShenPeiDuiEn(int nPeiDuiEn) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            Bean_MCUInfo.bytSendMCU = 1;
            // The short cast keeps the low 16 bits, and the two bytes from getBytes are stored in
            // swapped index order.
            Bean_MCUInfo.bytArr24G[0] = Utl_Byte.getBytes((short) nPeiDuiEn)[1];
            Bean_MCUInfo.bytArr24G[1] = Utl_Byte.getBytes((short) nPeiDuiEn)[0];

            // The thread's status is set to 1 before it is notified.
            m_Thrd_Collect.setJSMaiStatus(1);
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setJiShenWarnNidx(int nJSWarn) throws RemoteException {
            Bean_MCUInfo.bytSendMCU = 1;
            Bean_MCUInfo.bytJSWarnNidx = (byte) nJSWarn;
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setCurCpuWenDu(int iTemp) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }

            Bean_MCUInfo.bytSendMCU = 1;
            // A byte holds -128..127, so a temperature above 127 arrives as a negative byte.
            Bean_MCUInfo.bytCpuTemperature = (byte) iTemp;
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public void setTime(String strTime) throws RemoteException {
            if (m_Thrd_Collect == null) {
                return;
            }
            Bean_MCUInfo.bytSendMCU = 1;
            // The time string goes to Bean_MCUInfo.setSystemTime before the thread is notified.
            Bean_MCUInfo.setSystemTime(strTime);
            m_Thrd_Collect.notifyReceiveMCU();
        }

        @Override
        public int getBackLight() throws RemoteException {
            if (m_Thrd_Collect == null) {
                // With no collection thread, backlight and battery default to 100, counters and
                // status to 0.
                return 100;
            }
            return m_Thrd_Collect.getBackLight();
        }

        @Override
        public int getJiShenMaiChong() throws RemoteException {
            if (m_Thrd_Collect == null) {
                return 0;
            }
            return m_Thrd_Collect.getJSMaiChong();
        }

        @Override
        public int getJiShenStatus() throws RemoteException {
            if (m_Thrd_Collect == null) {
                return 0;
            }
            return m_Thrd_Collect.getJSMaiStatus();
        }

        @Override
        public int getBatDianLiang(int iTestPara) throws RemoteException {
            if (m_Thrd_Collect != null) {
                return m_Thrd_Collect.getDlianLiang();
            } else {
                return 100;
            }
        }

        @Override
        public String getTime() throws RemoteException {
            if (m_Thrd_Collect != null) {
                return m_Thrd_Collect.getSystemTime();
            } else {
                // Returns null when there is no collection thread, so callers must handle a null
                // time.
                return null;
            }
        }

        @Override
        public void startWifi() throws RemoteException {
            //打开Wifi
            m_WiFiUtils.openWifi();
        }

        @Override
        public void disconnectWifi() throws RemoteException {
            Log.i("main", "disconnectWifi");
            // The helper's Wi-Fi info is refreshed first, then the network id it reports is
            // disconnected.
            m_WiFiUtils.getWifiInfo(getApplicationContext());
            m_WiFiUtils.disConnectionWifi(m_WiFiUtils.getNetWordId());
        }

        @Override
        public int getWifiStatus() throws RemoteException {
            //返回wifi连接状态
            return m_WiFiUtils.getWifiState(getApplicationContext());
        }

        @Override
        public void SetWifiPara(String wifiName, String Password) throws RemoteException {
            //连接指定的wifi
            Log.i("main", "connectWifi");
            // The credentials are also kept in static Bean_WifiInfo fields before the helper
            // connects with them.
            Bean_WifiInfo.strWifiName = wifiName;
            Bean_WifiInfo.strPassword = Password;
            m_WiFiUtils.AutomaticConnectWifi(getApplicationContext(), Bean_WifiInfo.strWifiName, Bean_WifiInfo.strPassword);
        }

        @Override
        public int startSearchWifi() throws RemoteException {
            //打开Wifi
            m_WiFiUtils.setContext(getApplication());
            // Wi-Fi is switched on before the scan starts; the result code is always 0, and
            // results are read later through getSearchResult.
            m_WiFiUtils.openWifi();
            //开始扫描
            m_WiFiUtils.startScan();
            return 0;
        }

        @Override
        public List<ClasWifiInfo> getSearchResult() throws RemoteException {
            // Returns an empty list rather than null when there is no Wi-Fi helper.
            if (m_WiFiUtils != null)
                return m_WiFiUtils.lookUpScan();
            else
                return new ArrayList<>();
        }

        @Override
        public void setService(String IP, int Port) throws RemoteException {
            // Only the static server address fields change; nothing connects here.
            Bean_Info.IP = IP;
            Bean_Info.Port = Port;
        }

        @Override
        public String getNetWorkWiFiName() throws RemoteException {
            // The network Wi-Fi name and password are read and written through
            // Utl_SharedPreferences with the application context.
            return Utl_SharedPreferences.getNetWifiName(getApplicationContext());
        }

        @Override
        public void setNetWorkWiFiName(String wifiName) throws RemoteException {
            Utl_SharedPreferences.setNetWifiName(getApplicationContext(), wifiName);
        }

        @Override
        public String getNetWorkWiFiPassWord() throws RemoteException {
            return Utl_SharedPreferences.getNetWifiPassWord(getApplicationContext());
        }

        @Override
        public void setNetWorkWiFiPassWord(String wifiPassWord) throws RemoteException {
            Utl_SharedPreferences.setNetWifiPassWord(getApplicationContext(), wifiPassWord);
        }

        @Override
        public void unRegistDeviListener(IDeviListener listener) throws RemoteException {
        }

        @Override
        public void registRemoteListener(IDeviListener listener) throws RemoteException {
            // This binder remembers one listener, so a new registration from any client
            // unregisters the one registered before it.
            if (mListener != null) {
                m_IDeviListener.unregister(mListener);
            }

            // beginBroadcast is used only to count the registered listeners for the log, and is
            // closed at once with finishBroadcast as the list requires.
            int n = m_IDeviListener.beginBroadcast();
            m_IDeviListener.finishBroadcast();
            Log.i(Bean_LogTag.strTag, ".......................m_IDeviListener 个数 = " + n);
            Log.i(Bean_LogTag.strTag, "注册前......................");
            mListener = listener;
            m_IDeviListener.register(mListener);
        }

        @Override
        public void UploadFileToDB(UploadFileToDBInfo uploadInfo) throws RemoteException {
            if (m_Thrd_UploadFileToDB != null) {
                // Any running upload is finished before the new thread takes its place.
                m_Thrd_UploadFileToDB.finish();
            }

            m_Thrd_UploadFileToDB = new Thrd_UploadFileToDB(uploadInfo);
            m_Thrd_UploadFileToDB.start();
        }

        @Override
        public int getUploadToDBStatus() throws RemoteException {
            // Reports 0 and an empty string while no upload has been requested.
            return m_Thrd_UploadFileToDB == null ? 0 : m_Thrd_UploadFileToDB.m_iUploadResult;
        }

        @Override
        public String getUploadToDBErrInfo() throws RemoteException {
            return m_Thrd_UploadFileToDB == null ? "" : m_Thrd_UploadFileToDB.m_strErrInfo;
        }

        @Override
        public void UploadFileToPC(FilePathInfo uploadInfo) throws RemoteException {
            if (m_Thrd_UploadFileToPC != null) {
                m_Thrd_UploadFileToPC.finish();
            }

            m_Thrd_UploadFileToPC = new Thrd_UploadFileToPC(uploadInfo);
            m_Thrd_UploadFileToPC.start();
        }

        @Override
        public int getUploadToPCStatus() throws RemoteException {
            // Result and error text come straight from the current upload-to-PC thread's public
            // fields.
            return m_Thrd_UploadFileToPC == null ? 0 : m_Thrd_UploadFileToPC.m_iResult;
        }

        @Override
        public String getUploadToPCErrInfo() throws RemoteException {
            return m_Thrd_UploadFileToPC == null ? "" : m_Thrd_UploadFileToPC.m_strErrInfo;
        }

        @Override
        public void DownloadFile(FilePathInfo info) throws RemoteException {
            if (m_Thrd_DownloadFile != null) {
                // As with uploads, the previous download thread is finished and then replaced.
                m_Thrd_DownloadFile.finish();
            }

            m_Thrd_DownloadFile = new Thrd_DownloadFile(info);
            m_Thrd_DownloadFile.start();
        }

        @Override
        public int getDownloadStatus() throws RemoteException {
            return m_Thrd_DownloadFile == null ? 0 : m_Thrd_DownloadFile.m_iResult;
        }

        @Override
        public String getDownloadErrInfo() throws RemoteException {
            return m_Thrd_DownloadFile == null ? "" : m_Thrd_DownloadFile.m_strErrInfo;
        }

        @Override
        public int getDownloadProgress() throws RemoteException {
            // Progress is read from the thread's m_iProess field, 0 before any download.
            return m_Thrd_DownloadFile == null ? 0 : m_Thrd_DownloadFile.m_iProess;
        }

        @Override
        public double[] getJWDu() throws RemoteException {
            if (m_Thrd_Collect == null) {
                // Without a collection thread, returns the pair {0.0, 0.0}.
                return new double[]{0.0d, 0.0d};
            }
            return m_Thrd_Collect.getJWDu();
        }
    }
}
