/*
 * Forwards Bluetooth system broadcasts to the BluetoothUtils singleton. It passes on each found
 * device's name and address, adapter on/off state changes, and discovery start or finish. The
 * receiver keeps no state of its own, and every branch hands its data on and returns.
 */
package hc.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hc.bluetooth.BluetoothUtils;

/**
 * 广播接收来自蓝牙的广播，得到扫描到的设备
 * 
 *
 */
public class BluetoothReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 获得已经搜索到的设备
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// 从intent中获取设备
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.d("", "lxp,ACTION_FOUND广播收到数据");
			BluetoothUtils.getInstance().notifyBtDeviceFound(device.getName(),device.getAddress());
		}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			Log.d("", "lxp,蓝牙开光状态，广播收到数据");
             // If the intent carries no state extra, STATE_OFF is used as the default.
             int blueState = intent .getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.STATE_OFF);
             BluetoothUtils.getInstance().setChangedState(blueState);
		}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)
				|| BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			Log.d("", "lxp,扫描开始结束，广播收到数据：" + action);
			// The raw action string is passed on, so BluetoothUtils tells discovery start from
			// finish by comparing it.
			BluetoothUtils.getInstance().setDiscoveryState(action);
		}

	}

}
