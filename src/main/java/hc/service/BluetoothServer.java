/*
 * Service that, on creation, loads the saved auto-connect flag into the application object and
 * starts a daemon BtConnectThread; it returns a new BluetoothManager binder to every client that
 * binds.
 */
package hc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hc.base.Base_Application;
import hc.bluetooth.BtConnectThread;
import hc.server_util.SPUtils;

/**
 * 蓝牙服务：测量程序绑定后通过 IBluetoothManager 操作回弹仪；自动连接时由 BtConnectThread 重连上次的设备
 */
public class BluetoothServer extends Service {
    private BtConnectThread mConnectThread;

    @Override
    public void onCreate() {
        super.onCreate();
        Base_Application.getInstance().isAutoConn = SPUtils.getData("auto_conn", false);
        mConnectThread = new BtConnectThread();
        // Made a daemon so this thread does not keep the VM alive on its own.
        mConnectThread.setDaemon(true);
        mConnectThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BluetoothManager();
    }
}
