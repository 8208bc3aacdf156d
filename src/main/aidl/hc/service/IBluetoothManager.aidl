package hc.service;

import hc.service.IBtActionCallback;
import hc.service.IBtDataCallback;

/** What the measurement apps call on the Bluetooth service (BluetoothServer). */
interface IBluetoothManager {
    void openBt();
    void closeBt();
    void startScanBT();
    void stopScanBT();
    void connectBtSocket(String address);
    void closeBtSocket();
    void registerBluetoothAction(IBtActionCallback callback);
    void unregisterBluetoothAction(IBtActionCallback callback);
    void openDir();
    void registerBtDataCallback(IBtDataCallback callback);
    void unregisterBtDataCallback(IBtDataCallback callback);
    void openFolder(String foldName);
    boolean getConnectState();
    String getConnectAddress();
    void openHTFile(String fileName);
    boolean isAutoConn();
    void setAutoConn(boolean isAutoConn);
    void resetReadDataCount();
}
