/*
 * Shows a list of scanned Wi-Fi networks in a full-screen dialog, lets the user pick one, and
 * reports the choice to the upload handler passed in. Tapping a row hands the selection to
 * NetManager's password dialog, with mWifiConHandler as the callback. Message 0 on that handler
 * starts a connection and a status poll (message 2), message 1 disables the connect button, and
 * message 3 rescans the list every 10 seconds from onCreate until the dialog detaches. The connect
 * button is enabled only after a poll sees a nonzero status; pressing it sends what 4 with the
 * selected name and saves the last submitted name and password in NetManager.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hc.start.R;

import hc.adapter.Adt_Comm_WifiAdapter;
import hc.constant.Const_HandlerWhat_Upload;
import hc.service.ClasWifiInfo;
import hc.util.NetManager;

import java.util.List;

public class DLG_Comm_WifiCon extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext = null;
	private ListView m_lvWifiList;
	private Button m_btnCon, m_btnBack;
	private Adt_Comm_WifiAdapter mWifiAdapter;
	private List<ClasWifiInfo> m_WifiInfoList;
	private ClasWifiInfo m_SelWifiInfo;
	/**
	 * Holds the name from the most recent password submission (message 0), not the current row
	 * selection; it stays empty until then, labels status updates and is saved on connect.
	 */
	private String mStrWifiName = "";
	private String mStrWiFiPassWord;
	private Handler mUpLoadHandler;

	 public DLG_Comm_WifiCon(Context context,Handler upLoadHandler) {
		super(context);
		mContext = context;
		mUpLoadHandler = upLoadHandler;
		// Starts a scan before the dialog is shown; updateWiFiList starts another and reads
		// whatever list NetManager holds at that moment.
		NetManager.getInstance().startScan();
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_comm_wificon);
		super.onCreate(savedInstanceState);
		// Must run before InitView, which reads m_WifiInfoList.size(); mWifiAdapter is still null
		// here, so only the list is fetched.
		updateWiFiList();
		InitView();
		// Begins the self-rescheduling refresh loop; the first refresh runs as soon as the message
		// is handled, then every 10 seconds.
		mWifiConHandler.sendEmptyMessage(3);
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.dimAmount=0.0f; 
        getWindow().setAttributes(lp);
	}

	/**
	 * Replaces the list and pushes it to the adapter, then re-highlights the selected network by
	 * name, because positions can shift between scans; the loop doesn't break, so if several
	 * entries share the name the last match wins.
	 */
	private void updateWiFiList() {
		NetManager.getInstance().startScan();
		m_WifiInfoList = NetManager.getInstance().getWifiList(); 
		if (mWifiAdapter != null) {
			mWifiAdapter.setwifiList(m_WifiInfoList);
			for (int i = 0; i <m_WifiInfoList.size(); i++) {
				if (m_SelWifiInfo != null && m_SelWifiInfo.mStrWifiName.equals(m_WifiInfoList.get(i).mStrWifiName)) {
					mWifiAdapter.setnWifiPosition(i);
				}
			}
		}
	}
	
	private void InitView() {
		m_lvWifiList = findViewById(R.id.wifi_list);
		m_lvWifiList.setOnItemClickListener(this);
		// Preselects the first network so the connect button has a target; with an empty list
		// m_SelWifiInfo stays null and the connect message is skipped.
		if(m_WifiInfoList.size()>0){
			m_SelWifiInfo = m_WifiInfoList.get(0);
		}
		mWifiAdapter = new Adt_Comm_WifiAdapter(mContext, m_WifiInfoList);
		m_lvWifiList.setAdapter(mWifiAdapter);
		m_btnCon = findViewById(R.id.rb_con);
		// Connect stays disabled until a status poll reports a connection.
		setBtnConEnable(false);
		m_btnBack = findViewById(R.id.rb_back);
		m_btnCon.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
	}

	private void setBtnConEnable(boolean bEnable) {
		if(m_btnCon != null){
			if(bEnable){
				m_btnCon.setEnabled(true);
			}else{
				m_btnCon.setEnabled(false);
			}
		}
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) cancels; returning false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.cancel();
		}
		return false;
	}
	
    /**
     * Passes mStrWifiName with the text so the adapter can attach the status to the last submitted
     * network.
     */
    private void updateWifiStatus(String strWifiStatus){
    	if (mWifiAdapter != null) {
    		mWifiAdapter.setstrWifiStatus(strWifiStatus,mStrWifiName);
		}
    }
	
	/**
	 * Opens DLG_Comm_WifiSet sized to half the display in each direction, using integer division:
	 * for 1280x800, width is 1280/4*2 = 640 and height is 800/8*4 = 400.
	 */
	private void showWifiSetDialog() {
		if (m_SelWifiInfo != null){
			DLG_Comm_WifiSet wifiSet = new DLG_Comm_WifiSet(mContext,m_SelWifiInfo,mWifiConHandler); 
			wifiSet.show();
			WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		      int width = 0;
		      width = m.getDefaultDisplay().getWidth()/4*2;
		      int height = 0;
		      height = m.getDefaultDisplay().getHeight()/8*4;
		      Window win =wifiSet.getWindow();;
		      win.getDecorView().setPadding(0, 0, 0, 0);
			  win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		      WindowManager.LayoutParams lp = win.getAttributes();
		      lp.width = width;
		      lp.height = height;
		      win.setAttributes(lp);
		} 
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_con:
			if(mUpLoadHandler != null && m_SelWifiInfo != null){
				Message msg = Message.obtain();
				// what 4 carries the selected row's name; the name and password saved below come
				// from the last submission, which can differ if another row was selected
				// afterwards.
				msg.obj = m_SelWifiInfo.mStrWifiName;
				msg.what = 4;
				mUpLoadHandler.sendMessage(msg);
			}
			//设置当前本地wifi名称 
			NetManager.getInstance().setLocalWifiName(mStrWifiName);
			//设置当前本地wifi密码
			NetManager.getInstance().setLocalWifiPwd(mStrWiFiPassWord);
			
			dismiss();
			break;
		case R.id.rb_back:
			// Back disconnects Wi-Fi before closing.
			NetManager.getInstance().disConnectWifi();
			dismiss();
		    break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mWifiAdapter != null){
			mWifiAdapter.setnWifiPosition(position);
		}
		// The adapter highlight is set before the selection is stored; mWifiConHandler is passed
		// as the callback, so the password dialog's result arrives on this dialog's handler.
		m_SelWifiInfo = m_WifiInfoList.get(position);
		NetManager.getInstance().showWifiSetDialog(mContext,m_SelWifiInfo,mWifiConHandler);
	}
	
	/**
	 * Counts poll attempts; it is reset on each new connect attempt and whenever a poll finishes.
	 */
	private int nWifiStatusCount;
	Handler mWifiConHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://wifi密码设定
				final ClasWifiInfo wifiInfo = (ClasWifiInfo)msg.obj;
				mStrWifiName = wifiInfo.mStrWifiName;
				mStrWiFiPassWord = wifiInfo.mStrWiFiPassWord;
				// Saves the credentials for the connect button, starts the connection, notifies
				// the upload handler, then resets the counter and polls at once.
				NetManager.getInstance().connectWifi(wifiInfo.mStrWifiName, wifiInfo.mStrWiFiPassWord);
				if(mUpLoadHandler != null){
					mUpLoadHandler.sendEmptyMessage(Const_HandlerWhat_Upload.WIFI_SET_CONNECT);
				}
				nWifiStatusCount = 0;
				mWifiConHandler.sendEmptyMessage(2);
				break;
				
			case 1://wifi 取消
				setBtnConEnable(false);
				break;
				
			case 2://轮询连接状态，最多50次
				// Status 0 is treated as not yet connected. Counts 0 to 49 each reschedule after
				// 200 ms, so the check runs up to 51 times (about 10 seconds) before the
				// not-connected text is shown and polling stops.
				if (NetManager.getInstance().getWifiStatus() == 0) {
					if(nWifiStatusCount<50){
						nWifiStatusCount++;
						updateWifiStatus(mContext.getString(R.string.连接中));
						mWifiConHandler.sendEmptyMessageDelayed(2,200L);
					} else {
						updateWifiStatus(mContext.getString(R.string.未连接));
						nWifiStatusCount = 0;
					}
				} else {
					nWifiStatusCount = 0;
					// Any nonzero status counts as connected and unlocks the connect button.
					updateWifiStatus(mContext.getString(R.string.已连接));
					setBtnConEnable(true);

				}
				break;
				
			case 3://定时刷新wifi列表
				updateWiFiList();
				// Rescheduled every time, so the refresh keeps running while the dialog is
				// attached.
				mWifiConHandler.sendEmptyMessageDelayed(3, 10000L);
                break;

			default:
				break;
			}
		}
		
	};
	

	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Removing the pending connect, poll and refresh messages stops loops that would otherwise
		// keep rescheduling and touching the dismissed dialog's views.
		if(mWifiConHandler != null){
			mWifiConHandler.removeMessages(0);
			mWifiConHandler.removeMessages(2);
			mWifiConHandler.removeMessages(3);
		}
		
	}


}
