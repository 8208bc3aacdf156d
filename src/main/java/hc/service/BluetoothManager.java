/*
 * Forwards each Bluetooth binder call to the BluetoothUtils singleton, which is fetched once when
 * this stub is built. Switching the radio, scanning and closing the socket check the singleton for
 * null first; the callback, folder and state methods call it directly. A socket connect runs on a
 * new thread so the binder call returns without waiting for it.
 */
package hc.service;

import android.os.RemoteException;
import android.util.Log;

import hc.bluetooth.BluetoothUtils;

public class BluetoothManager extends IBluetoothManager.Stub {

    /**
     * Fetched once when the stub is constructed, so every call uses the same utility instance.
     */
    BluetoothUtils mBtUtils = BluetoothUtils.getInstance();

    @Override
    public void openBt() throws RemoteException {
        if (mBtUtils != null) {
            mBtUtils.openBluetooth();
        }
    }

    @Override
    public void closeBt() throws RemoteException {
        if (mBtUtils != null) {
            mBtUtils.closeBluetooth();
        }
    }

    @Override
    public void startScanBT() throws RemoteException {
        // Debug log with an empty tag.
        Log.d("", "tst,btnmanager.startScanBT");
        if (mBtUtils != null) {
            mBtUtils.searchBluetooth();
        }
    }

    @Override
    public void stopScanBT() throws RemoteException {
        if (mBtUtils != null) {
            mBtUtils.cancelSearchBt();
        }
    }

    @Override
    public void connectBtSocket(final String address) throws RemoteException {
        // Each connect starts its own thread; callers learn the outcome through getConnectState
        // and getConnectAddress.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mBtUtils != null) {
                    mBtUtils.connectBtSocket(address);
                }
            }
        }.start();
    }

    @Override
    public void closeBtSocket() throws RemoteException {
        if (mBtUtils != null) {
            mBtUtils.closeBtSocket();
        }
    }

    @Override
    public void registerBluetoothAction(IBtActionCallback callback) throws RemoteException {
        // Action and data callbacks are passed to the utility unchanged, as are their unregister
        // calls.
        mBtUtils.registerBluetoothAction(callback);
    }

    @Override
    public void unregisterBluetoothAction(IBtActionCallback callback) throws RemoteException {
        mBtUtils.unregisterBluetoothAction(callback);
    }

    @Override
    public void openDir() throws RemoteException {
        mBtUtils.openDir();
    }

    @Override
    public void registerBtDataCallback(IBtDataCallback callback) throws RemoteException {
        mBtUtils.registerBtDataCallback(callback);
    }

    @Override
    public void unregisterBtDataCallback(IBtDataCallback callback) throws RemoteException {
        mBtUtils.unregisterBtDataCallback(callback);
    }

    @Override
    public void openFolder(String foldName) throws RemoteException {
        mBtUtils.openFolder(foldName);
    }

    @Override
    public boolean getConnectState() throws RemoteException {
        // Connection state and address come straight from the utility.
        return mBtUtils.getConnectState();
    }

    @Override
    public String getConnectAddress() throws RemoteException {
        return mBtUtils.getConnectAddress();
    }

    @Override
    public void openHTFile(String fileName) throws RemoteException {
        mBtUtils.openHTFile(fileName);
    }

    @Override
    public boolean isAutoConn() throws RemoteException {
        return mBtUtils.isAutoConn();
    }

    @Override
    public void setAutoConn(boolean isAutoConn) throws RemoteException {
        // The auto-connect flag is read and written through the utility.
        mBtUtils.setAutoConn(isAutoConn);
    }

    @Override
    public void resetReadDataCount() throws RemoteException {
        mBtUtils.resetReadDataCount();
    }
}
