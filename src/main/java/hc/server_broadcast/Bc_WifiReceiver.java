/*
 * Listens for Wi-Fi network state broadcasts and, once the connection reports CONNECTED, starts a
 * background thread to set the clock. The thread waits three seconds and fetches a time string
 * through Manager_NetTime using a default Bean_SQLConfiguration. It hands that string to
 * RemoteManager.mProxy, then parses it into year, month, day, hour and minute for
 * Utl_SetTime.setDateTime. The thread is kept in a field so this receiver instance does not start
 * a second fetch while one is still running.
 */
package hc.server_broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import hc.server_net.Bean_SQLConfiguration;
import hc.server_net.Manager_NetTime;
import hc.server_util.Utl_WiFi;
import hc.service.RemoteManager;
import hc.util.Utl_SetTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * 当WIFI连接时，自动查询时间
 * */
public class Bc_WifiReceiver extends BroadcastReceiver{
	public Utl_WiFi m_WiFiUtils;
	public Thread   m_ConWifiThread;
	public Thread   m_GetTimesThread;
	@Override
	public void onReceive(final Context context, Intent intent) {
		m_WiFiUtils = new Utl_WiFi(context); 
		m_WiFiUtils.setContext(context);
		m_WiFiUtils.getWifiInfo(context);
		// Only network-state-change broadcasts go further; other actions end after the Wi-Fi
		// helper calls above.
		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null == networkInfo){//网络广播为空，返回
				return;
			}
	        boolean isWifiCon = networkInfo.getState() == NetworkInfo.State.CONNECTED;
	        if (isWifiCon){
		        	 // A new fetch starts only when no thread exists yet or the previous one has
		        	 // finished.
		        	 if (null==m_GetTimesThread || false==m_GetTimesThread.isAlive()){
		        		 m_GetTimesThread =new Thread() {
			        		 @Override
			        		 public void run() {
			        		   try{
			        			   ThreadSleep(3000);
			        			   Bean_SQLConfiguration objSQLConfig = new Bean_SQLConfiguration();
			        			   String strNetTime = Manager_NetTime.getNetTime(objSQLConfig);
			        			   RemoteManager.mProxy.setTime (strNetTime); 
						    	  
			        			   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        			   java.util.Date theDate = formatter.parse(strNetTime);
			        			   Calendar calender =  Calendar.getInstance();
								   calender.setTime(theDate);
								   int nYear  = calender.get(Calendar.YEAR);
								   // Calendar months are zero-based, so January comes back as 0
								   // and becomes 1 here.
								   int nMonth = calender.get(Calendar.MONTH)+1;
								   int nDay   = calender.get(Calendar.DAY_OF_MONTH);
								   int nHour  = calender.get(Calendar.HOUR_OF_DAY);
								   int nMin   = calender.get(Calendar.MINUTE);
								   
								   Log.i("main", "广播  strNetTime = "+strNetTime);
								   Log.i("main", "广播  年 = "+nYear);
								   Log.i("main", "广播  月 = "+nMonth);
								   Log.i("main", "广播  日 = "+nDay);
								   Log.i("main", "广播  时 = "+nHour);
								   Log.i("main", "广播  分 = "+nMin);
								   
								   // Seconds are dropped, so only minute precision reaches the
								   // clock setter.
								   Utl_SetTime.setDateTime (nYear, nMonth, nDay, nHour, nMin);	
			        		   }catch(Exception e){
			        		   }
			        		 }
			        	 };
			        	 m_GetTimesThread.start();  
		        	 }
	        }
		}
	 }
	 /**
	  * Sleeps for the given milliseconds; if interrupted, the stack trace is printed and the wait
	  * simply ends early.
	  */
	 public void ThreadSleep(long nicTime){
		 try {Thread.sleep(nicTime);} catch (InterruptedException e) {e.printStackTrace();}
	 }

}
