/*
 * Holds app-wide state shared through the static getInstance(): theme, database manager, system
 * parameters, user list, selected device, and wifi and send parameters. onCreate sets the instance
 * first, then opens the database and schedules USB receiver registration two seconds later. It
 * then starts Baidu location, loads users and the selected device via init(true), and fixes the
 * registration serial. Finally it starts BluetoothServer, tracks screen on/off in bCloseScreen,
 * and installs the crash handler. The storage receiver keeps m_SysPara.m_strESDir in step with
 * mount and eject broadcasts.
 */
package hc.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.hc.start.R;

import hc.bean.Bean_SendByteInfo;
import hc.bean.Bean_SysPara;
import hc.bean.Bean_UserInfo;
import hc.bean.Bean_WifiInfo;
import hc.db.DB_Manage;
import hc.server_util.SPUtils;
import hc.service.BluetoothServer;
import hc.service.RemoteManager;
import hc.util.Lns_Screen;
import hc.util.Util_BaiDuMap;
import hc.util.Utl_PreferenceHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Base_Application extends Application {

    /**
     * 当前版本主题值，当前为白色
     */
    public int nTheme = R.style.AppTheme_White;

    public int nFragmentSelect = 0;

    /**
     * 数据库管理类
     */
    public DB_Manage m_DbManage;

    /**
     * Any message, whatever its what value, registers the storage receiver; onCreate posts one
     * after 2000 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RegistDiskReceiver();//U盘广播注册
        }
    };

    /**
     * 系统参数
     */
    public Bean_SysPara m_SysPara = new Bean_SysPara();

    /**
     * wifi配对参数
     */
    public Bean_WifiInfo m_WifiInfo;

    /**
     * 发送参数
     */
    public Bean_SendByteInfo m_SendByteInfo;

    /**
     * 用户信息的列表
     */
    public List<Bean_UserInfo> m_ListUser = new ArrayList<Bean_UserInfo>();

    /**
     * 选择设备信息的bean
     */
    public Bean_UserInfo m_SelectUser = new Bean_UserInfo();

    public boolean m_bShowDLWarn = true;

    /**
     * 亮度值
     */
    public int m_nScreen_Value = 20;

    /**
     * 体验模式标记
     */
    public boolean isTiYan = false;

    /**
     * wifi自动连接
     **/
    public boolean isAutoConn;
    private IntentFilter mFilter;
    /**
     * Takes the path from the intent's data URI; mount stores it and eject sets it to null, so
     * GetExternalStorageDirectory returns null after removal.
     */
    private BroadcastReceiver mHandleMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String pathString = intent.getData().getPath();

            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                m_SysPara.m_strESDir = pathString;
                Toast.makeText(context, R.string.U盘已插入, Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                m_SysPara.m_strESDir = null;
                Toast.makeText(context, R.string.U盘已移除, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private static Base_Application mInstance = null;

    /**
     * Returns null until onCreate runs; code that calls it during field initialization, such as
     * the wifi adapter's status string, depends on that order.
     */
    public static Base_Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else because Util_BaiDuMap below, and adapters built later, read the
        // instance through getInstance().
        mInstance = this;
        //获取数据库管理工具
        m_DbManage = DB_Manage.getInstance(this);

        handler.sendEmptyMessageDelayed(0, 2000);

        //在使用百度SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        Util_BaiDuMap.getInstance().initLocation(getInstance(), null);          //获取当前位置
        Util_BaiDuMap.getInstance().startLocation();
        // 初始化
        init(true);

        initRegisterTime();

        SPUtils.initSP(this);

        startService(new Intent(this, BluetoothServer.class));

        Lns_Screen screen = new Lns_Screen(this);
        screen.begin(new Lns_Screen.ScreenStateListener() {
            @Override
            public void onUserPresent() {
            }

            @Override
            public void onScreenOn() {
                m_SysPara.bCloseScreen = false;
            }

            @Override
            public void onScreenOff() {
                m_SysPara.bCloseScreen = true;
            }
        });

        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(this);
    }

    //播放提示音
    public void playMusic() {
        try {
            // Beeps only when the remote proxy exists and the play-music preference is on; any
            // exception from the proxy is printed and swallowed.
            if (RemoteManager.mProxy != null && m_SysPara.m_bPlayMusic) {
                Log.i("main", "*************************** playMusic ");
                RemoteManager.mProxy.setBeepTime(5);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * APP注册时间
     */
    public void initRegisterTime() {
        // The stored time is created once and reused on later launches. The 15-character
        // yyMMddHHmmssSSS string is cut to 14 characters by dropping the last millisecond digit,
        // so strDevRegistSN becomes "149" plus those 14 characters, 17 in all.
        SharedPreferences sp = getSharedPreferences("RegisterTime", MODE_PRIVATE);
        String time = sp.getString("time", "");
        if (time.equals("")) {
            String str = new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
            str = str.substring(0, str.length() - 1);
            time = str;

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("time", time);
            editor.commit();
        }
        m_SysPara.strDevRegistSN = "149" + time;
    }

    /**
     * 系统初始化
     */
    public void init(boolean bIsInitSpinner) {

        // Reloads state from storage; each call replaces m_ListUser, m_SelectUser, m_WifiInfo and
        // m_SendByteInfo with new objects.
        m_SysPara.m_bPlayMusic = Utl_PreferenceHelper.getIsPlayMusic(this);
        //获取存的所有设备信息
        m_ListUser = m_DbManage.GetUserInfo();

        //默认选择的是第一个
        m_SelectUser = new Bean_UserInfo();

        m_SysPara.m_nSelectUserNidx = Utl_PreferenceHelper.getDevNidx(this);

        // A saved index beyond the list, e.g. 3 with two users, keeps the fresh empty
        // Bean_UserInfo, so the wifi name and strDevNO take its default strDevNo.
        if (m_ListUser.size() > m_SysPara.m_nSelectUserNidx) {
            m_SelectUser = m_ListUser.get(m_SysPara.m_nSelectUserNidx);
        }

        //Wifi配对信息
        m_WifiInfo = new Bean_WifiInfo();
        m_WifiInfo.mStrWifiName = m_SelectUser.strDevNo;
        m_SysPara.strDevNO = m_SelectUser.strDevNo;
        m_WifiInfo.mStrWiFiPassWord = "1122334455";
        //发送数据参数
        m_SendByteInfo = new Bean_SendByteInfo();
        m_SendByteInfo.nSendDY = 500;
        m_SendByteInfo.nCommand = 32;
        m_SendByteInfo.nZhouQi = 5;
    }

    /**
     * @return 获取存储器路径
     */
    public String GetExternalStorageDirectory() {
        return m_SysPara.m_strESDir;
    }

    /**
     * 注册U盘广播
     */
    private void RegistDiskReceiver() {
        // The mFilter null check limits registration to the first call; the "file" data scheme is
        // added because media broadcasts carry file URIs and would not match a filter without it.
        if (mFilter == null) {
            mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            mFilter.addDataScheme("file");
            registerReceiver(mHandleMsg, mFilter);
        }
    }

    //获取第二存储器路径
    public String getSecondaryStoragePath() {

        try {

            // Calls StorageManager.getVolumePaths through reflection. It creates test.txt in the
            // second volume and returns that volume's path. With fewer than two volumes, reading
            // res[1] throws, and any exception ends in an empty string.
            StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
            Class<?> sm_c = StorageManager.class;
            Method getVolumePathsMethod = sm_c.getMethod("getVolumePaths", null);
            String[] res = (String[]) getVolumePathsMethod.invoke(sm, null);
            File file = new File(res[1] + "/test.txt");
            file.createNewFile();
            Log.i("main","存储路径数目 = " + res.length + "/" + "是否存在" + file.exists());
            return (res.length > 1) ? res[1] : null;
        } catch (Exception e) {
            return "";
        }
    }
}
