/*
 * Wraps the device's Bluetooth adapter and a single RFCOMM client socket as a process-wide
 * singleton. It also fans adapter, discovery and connection events, and results about received
 * data, out to remote callbacks. Control runs from switching the adapter on, to discovery (bonded
 * devices are reported first), to connectBtSocket. That method saves the address for later
 * reconnects through initConnectBt, starts a BlueReadThread and broadcasts the new state. Within
 * this class only setConnectionChangedState changes isConnect. The open* methods record a read
 * command and hand it to a BlueWriteThread, and every broadcast runs in a synchronized method so
 * passes over one list cannot overlap.
 */
package hc.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.IntentFilter;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import hc.base.Base_Application;
import hc.broadcast.BluetoothReceiver;
import hc.server_util.SPUtils;
import hc.service.Bean_HtModel;
import hc.service.IBtActionCallback;
import hc.service.IBtDataCallback;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtils {

	public BluetoothAdapter mBluetoothAdapter;
	public BluetoothSocket mBluetoothSocket;

	private BlueReadThread readThread;
	private BluetoothReceiver mBluetoothReceiver;

	/**
	 * Remote listeners for adapter state, discovery, found devices and connection changes. The
	 * system receiver is kept registered only while this list is non-empty.
	 */
	RemoteCallbackList<IBtActionCallback> mBtActionCallback = new RemoteCallbackList<IBtActionCallback>();
	/**
	 * Remote listeners for data-side results: raw data, read counts, CRC errors and file results.
	 */
	RemoteCallbackList<IBtDataCallback> mIBtDataCallback = new RemoteCallbackList<IBtDataCallback>();
	
	public final UUID MYUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothUtils instance = null;

	/**
	 * Lazily creates the shared instance. It is synchronized so that two first calls racing each
	 * other still end up with one object.
	 */
	public static synchronized BluetoothUtils getInstance() {
		if (instance == null) {
			instance = new BluetoothUtils();

		}
		return instance;
	}

	/**
	 * Returns at once if the adapter is already on. Otherwise it may block the calling thread; see
	 * the loop below.
	 */
	public void openBluetooth() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (!mBluetoothAdapter.isEnabled()) {
			Log.d("", "lxp,openBttt");
			if (mBluetoothAdapter.enable()) {
				// enable() only starts the switch-on in the background, so this polls every 100 ms
				// and blocks the caller until the adapter reports STATE_ON, or until a switch-on that
				// was under way falls back. If enable() returns false, the method returns without
				// waiting.
				boolean bTurningOn = false;
				while (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
					if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
						bTurningOn = true;
					} else if (bTurningOn) {
						break;//打开失败
					}
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public String GetLocalMacAddress() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mBluetoothAdapter.getAddress();
	}

	/**
	 * Bonded devices are pushed to listeners through notifyBtDeviceFound before discovery starts.
	 * Newly seen devices then arrive through the registered receiver.
	 */
	public void searchBluetooth() {
		Log.d("", "lxp,BluetoothUtils.searchBluetooth");
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (!mBluetoothAdapter.isEnabled()) {
			openBluetooth();
		}
		setBondedDevice();
		// A running discovery is cancelled first, so every call starts a fresh scan.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		mBluetoothAdapter.startDiscovery();
	}

	private void setBondedDevice() {
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				Log.d("", "lxp,setBondedDevice:" +device.getName());
				notifyBtDeviceFound(device.getName(), device.getAddress());
			}
		}
	}

	public void cancelSearchBt() {
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	/**
	 * Blocks on connect(). On success it stores the address under "bt_address", makes sure one
	 * read thread is running and broadcasts state 1. Any exception broadcasts state 0, which also
	 * closes the socket.
	 */
	public void connectBtSocket(String address) {
		if (TextUtils.isEmpty(address)) {
			setConnectionChangedState(0);
			return;
		}
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(address);
		try {
			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
			}
			if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
				return;
			}
			mBluetoothSocket = btDev.createRfcommSocketToServiceRecord(MYUUID);
			// Discovery is stopped before connecting, because an active scan slows an RFCOMM
			// connect.
			mBluetoothAdapter.cancelDiscovery();
			Log.d("", "lxp,connectBtSocket");
			mBluetoothSocket.connect();
			// The address is saved only after connect() succeeds, so initConnectBt and
			// getConnectAddress later see the last working device.
			SPUtils.saveData("bt_address", address);
			// The running reader is reused rather than started a second time. It is restarted only
			// after it has ended.
			if ((readThread == null) || (!readThread.isAlive())) {
				readThread = new BlueReadThread();
				readThread.start();
			}
			setConnectionChangedState(1);
		} catch (Exception e1) {
			setConnectionChangedState(0);
			e1.printStackTrace();
		}
	}

	/**
	 * Reconnects to the saved address. It returns silently, with no state broadcast, when the
	 * adapter is off or no address was ever saved. Only an IOException is caught and reported as
	 * state 0.
	 */
	public void initConnectBt() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (!mBluetoothAdapter.isEnabled()) {
			return;
		}
		String address = SPUtils.getData("bt_address", "");
		if (TextUtils.isEmpty(address)) {
			return;
		}
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(address);
		try {
			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
			}
			mBluetoothSocket = btDev.createRfcommSocketToServiceRecord(MYUUID);
			mBluetoothSocket.connect();
			if ((readThread == null) || (!readThread.isAlive())) {
				readThread = new BlueReadThread();
				readThread.start();
			}
			setConnectionChangedState(1);
		} catch (IOException e) {
			setConnectionChangedState(0);
			e.printStackTrace();
		}
	}

	public void closeBtSocket() {
		try {
			// A socket whose connect failed is closed too. Close errors are ignored so callers can
			// call this during any state change.
			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Listeners are told the link is down (closing the socket) before the adapter itself is
	 * switched off.
	 */
	public void closeBluetooth() {
		if (mBluetoothAdapter != null) {
			Log.d("", "lxp,BluetoothUtils.closeBluetooth");
			setConnectionChangedState(0);
			mBluetoothAdapter.disable();
		}
	}

	/**
	 * Connection flag read by getConnectState and by BtConnectThread to decide whether to
	 * reconnect.
	 */
	public boolean isConnect;
	
	/**
	 * State 0 closes the socket and clears isConnect, and state 1 sets it. Any other value leaves
	 * the flag unchanged and sends no callback, although the broadcast pass still runs.
	 */
	public synchronized void setConnectionChangedState(int state) {
		if (state == 0) {
			closeBtSocket();
		}
		if (state == 0 || state == 1) {
			isConnect = state == 1;
		}
		// beginBroadcast must always be paired with finishBroadcast. Running the pass inside a
		// synchronized method keeps a second pass on the same list from starting while one is
		// open.
		int n  =  mBtActionCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				if (state == 0) {
					mBtActionCallback.getBroadcastItem(i).btConnectionChangedState(state, "连接失败");
				}else if (state == 1) {
					mBtActionCallback.getBroadcastItem(i).btConnectionChangedState(state, "连接成功");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mBtActionCallback.finishBroadcast();
	}

	/**
	 * Forwards the four adapter states OFF, ON, TURNING_OFF and TURNING_ON with a text label.
	 * Other state values reach no listener.
	 */
	public synchronized void setChangedState(int state) {
		int n  =  mBtActionCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				if (state == BluetoothAdapter.STATE_OFF) {//蓝牙关闭
					mBtActionCallback.getBroadcastItem(i).btChangedState(state, "蓝牙关闭");
				}else if (state == BluetoothAdapter.STATE_ON) {//蓝牙打开
					mBtActionCallback.getBroadcastItem(i).btChangedState(state, "蓝牙打开");
				}else if (state == BluetoothAdapter.STATE_TURNING_OFF) {//蓝牙正在关闭
					mBtActionCallback.getBroadcastItem(i).btChangedState(state, "蓝牙正在关闭");
				}else if (state == BluetoothAdapter.STATE_TURNING_ON) {//蓝牙正在打开
					mBtActionCallback.getBroadcastItem(i).btChangedState(state, "蓝牙正在打开");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mBtActionCallback.finishBroadcast();
	}

	public synchronized void notifyBtDeviceFound(String bluetoothName, String bluetoothAddress) {
		int n  =  mBtActionCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mBtActionCallback.getBroadcastItem(i).btDeviceFound(bluetoothName, bluetoothAddress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mBtActionCallback.finishBroadcast();
	}

	/**
	 * Only the discovery-started and discovery-finished actions are forwarded. Any other action
	 * string is ignored.
	 */
	public synchronized void setDiscoveryState(String state) {
		int n  =  mBtActionCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				if (state.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {//搜索蓝牙结束
					mBtActionCallback.getBroadcastItem(i).btDiscoveryState(state, "扫描结束");
				} else if (state.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {//开始搜索蓝牙
					mBtActionCallback.getBroadcastItem(i).btDiscoveryState(state, "扫描中...");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mBtActionCallback.finishBroadcast();
	}

	/**
	 * The first registration also registers one BluetoothReceiver with the application context.
	 * Later callbacks share that same receiver.
	 */
	public void registerBluetoothAction(IBtActionCallback callback) {
		Log.d("", "lxp,registerBtDeviceFoundCallback");
		mBtActionCallback.register(callback);
		if (mBluetoothReceiver == null) {
			mBluetoothReceiver = new BluetoothReceiver();
			IntentFilter bluetoothFilter = new IntentFilter();
			bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			bluetoothFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);
			bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// 开始搜索蓝牙
			bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 搜索结束
			Base_Application.getInstance().registerReceiver(mBluetoothReceiver, bluetoothFilter);
		}
	}

	public void unregisterBluetoothAction(IBtActionCallback callback) {
		mBtActionCallback.unregister(callback);
		// Counts the remaining callbacks without a broadcast pass, which could overlap one on another
		// thread. The receiver is dropped once the last one leaves.
		int size = mBtActionCallback.getRegisteredCallbackCount();
		if (size <= 0) {
			Base_Application.getInstance().unregisterReceiver(mBluetoothReceiver);
			mBluetoothReceiver = null;
		}
	}

	/**
	 * This and the following set* methods relay results to every data callback, one call per
	 * listener. A RemoteException from one listener is logged, and the rest are still notified.
	 */
	public synchronized void setBtData(String data) {
		int n  =  mIBtDataCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mIBtDataCallback.getBroadcastItem(i).btDataResp(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mIBtDataCallback.finishBroadcast();
	}
	
	public synchronized void setReadDataCount(String readLen, int readDataCount) {
		int n  =  mIBtDataCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mIBtDataCallback.getBroadcastItem(i).btReadDataCount(readLen,readDataCount);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mIBtDataCallback.finishBroadcast();
	}
	
	public synchronized void setReadCRCError(int readCrcErrorCount) {
		int n  =  mIBtDataCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mIBtDataCallback.getBroadcastItem(i).btReadCRCError(readCrcErrorCount);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mIBtDataCallback.finishBroadcast();
	}
	
	public synchronized void setHtFileResp(Bean_HtModel model,boolean isSuccess) {
		int n  =  mIBtDataCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mIBtDataCallback.getBroadcastItem(i).btHtFileResp(model,isSuccess);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mIBtDataCallback.finishBroadcast();
		
	}
	
	public synchronized void setHtFileFinish(boolean isSuccess) {
		int n  =  mIBtDataCallback.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mIBtDataCallback.getBroadcastItem(i).btHtFileFinish(isSuccess);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mIBtDataCallback.finishBroadcast();
	}

	public void registerBtDataCallback(IBtDataCallback callback) {
		mIBtDataCallback.register(callback);
	}

	public void unregisterBtDataCallback(IBtDataCallback callback) {
		mIBtDataCallback.unregister(callback);
	}
	
	/**
	 * The last command issued by openDir, openFolder or openHTFile: its type (0 for listings, 2
	 * for HT files) and its text. mCrcErrorCount is reset to 0 for each new command.
	 */
	public int mWriteType;
	public String mWriteData;
	public int mCrcErrorCount;
	
	/**
	 * Requests the root listing with the command "RD/?" on a new BlueWriteThread. Each call starts
	 * its own thread.
	 */
	public void openDir() {
		mCrcErrorCount=0;
		mWriteType = 0;
		mWriteData = "RD/?";
		new BlueWriteThread(0,mWriteData,BlueWriteThread.WR_INDEX).start();
	}
	
	/**
	 * Builds the command as "RD/" + name + "/?". For example, folder "A" sends "RD/A/?".
	 */
	public void openFolder(String foldName) {
		mCrcErrorCount=0;
		mWriteType = 0;
		mWriteData = "RD/"+foldName+"/?";
		new BlueWriteThread(0,mWriteData,BlueWriteThread.WR_INDEX).start();
	}
	
	/**
	 * Type 2 marks a file read. For example, fileName "x.txt" sends "RD/HT/x.txt".
	 */
	public void openHTFile(String fileName) {
		mCrcErrorCount=0;
		mWriteType = 2;
		mWriteData = "RD/HT/"+fileName;
		new BlueWriteThread(mWriteType,mWriteData,BlueWriteThread.WR_INDEX).start();
	}
	
	public boolean getConnectState() {
		Log.d("","lxp,utils,connectState:"+isConnect);
		return isConnect;
	}
	
	public boolean isAutoConn(){
		return Base_Application.getInstance().isAutoConn;
	}
	
	/**
	 * Returns the address saved by the last successful connectBtSocket, or "" if none was saved.
	 */
	public String getConnectAddress(){
		return SPUtils.getData("bt_address", "");
	}
	
	//utils isAutoConn 属性设置，同时保存至SP
	public void setAutoConn(boolean isAutoConn){
		SPUtils.saveData("auto_conn", isAutoConn);
		Base_Application.getInstance().isAutoConn=isAutoConn;
		Log.d("","lxp,isAutoConn:"+isAutoConn()+",getConnectState:"+getInstance().getConnectState());
	}
	
	/**
	 * Zeroes the static counters shared with BlueReadThread and pushes the zeros to data
	 * listeners, so their displays match the reset.
	 */
	public void resetReadDataCount(){
		BlueReadThread.readNum=0;
		BlueReadThread.readCrcError=0;
		setReadDataCount(String.valueOf(0),0);
		setReadCRCError(0);
	}
	

}
