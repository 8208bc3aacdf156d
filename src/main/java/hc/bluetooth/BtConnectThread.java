/*
 * Loops forever, waking every 10 seconds. While the application's auto-connect flag is set and no
 * link is up, it reconnects to the saved address through initConnectBt.
 */
package hc.bluetooth;

import android.util.Log;

import hc.base.Base_Application;

public class BtConnectThread extends Thread {

	@Override
	public void run() {
		while (true) {
			if(Base_Application.getInstance().isAutoConn){
				if(!BluetoothUtils.getInstance().getConnectState()){
					BluetoothUtils.getInstance().initConnectBt();
					Log.d("","lxp,auto connect");
				}
			}
			try {
				sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
