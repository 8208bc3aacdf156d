/*
 * Polls the CPU temperature into the shared static Bean_CollectCtrl.nCpuTemp field, logging each
 * reading, until finish() clears the volatile run flag.
 */
package hc.server_thread;

import android.util.Log;

import hc.server_bean.Bean_CollectCtrl;
import hc.server_util.Utl_Cpu;

public class Thrd_CpuTemp extends Thread {
	
	private volatile boolean m_bThreadRun = true;
	
	public void finish(){
		m_bThreadRun = false;
	}
	
	@Override
	public void run() {
		while(m_bThreadRun){
			Bean_CollectCtrl.nCpuTemp = Utl_Cpu.getCPUTemp();
			Log.i("AIDLDATA", "nCpuTemp = " + Bean_CollectCtrl.nCpuTemp);
			// 200 naps of 100 ms put about 20 seconds between readings, and checking the flag
			// before each nap lets finish() stop the thread within roughly 100 ms.
			for(int i = 0; i < 200; i++){
				if(!m_bThreadRun){
					break;
				}
				Thrd_Sleep.getInstance().setSleepTime(100);
			}
		}
	}

}
