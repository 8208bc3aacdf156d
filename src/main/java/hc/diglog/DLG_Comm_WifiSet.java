/*
 * Password entry dialog for one network. It shows the network name and prefills the password only
 * when that name matches the one NetManager saved locally. Confirming with a nonempty trimmed
 * password writes it into the passed ClasWifiInfo and sends what 0 with that object to the handler
 * from the constructor. The cancel button and Back send what 1. An empty password shows an alert
 * and keeps the dialog open.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.start.R;

import hc.service.ClasWifiInfo;
import hc.util.NetManager;

public class DLG_Comm_WifiSet extends Dialog implements View.OnClickListener {
	private Context mContext = null;
	private Button m_bt_yes = null;
	private Button m_bt_no = null;
	private EditText m_et_wifi_pass = null;
	private EditText m_et_wifi_name;
	/**
	 * The caller's own object, so the password written on confirm is visible through the caller's
	 * reference as well.
	 */
	ClasWifiInfo m_WifiInfo;
	Handler mwifiConHandler;

	public DLG_Comm_WifiSet(Context context,ClasWifiInfo wifiInfo,Handler wifiConHandler) {
		super(context);
		mContext = context;
		m_WifiInfo = wifiInfo;
		mwifiConHandler = wifiConHandler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the keyboard hidden when the dialog opens and pans the window instead of resizing
		// it when the keyboard does appear.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_wifidata);
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.dimAmount=0.0f; 
        getWindow().setAttributes(lp);
	}
    
	private void InitView() {
		m_et_wifi_name = findViewById(R.id.et_Pro_name);
		if(m_et_wifi_name != null){
			m_et_wifi_name.setText(""+m_WifiInfo.mStrWifiName);
		}
		m_et_wifi_pass = findViewById(R.id.et_gj_name);
		if(m_et_wifi_pass != null){
			String psw = "";
			// The saved password is offered only for the network whose name matches the saved one;
			// any other network starts with an empty field.
			if(m_WifiInfo.mStrWifiName.equals(NetManager.getInstance().getLocalWifiName())){
				psw = NetManager.getInstance().getLocalWifiPwd();
			}
			m_et_wifi_pass.setText(""+psw);
		}
		m_bt_yes = findViewById(R.id.bt_yes);
		if(m_bt_yes != null){
			m_bt_yes.setOnClickListener(this);
		}
		m_bt_no = findViewById(R.id.bt_no);
		if(m_bt_no != null){
			m_bt_no.setOnClickListener(this);
		}
		m_et_wifi_name.clearFocus();
		m_et_wifi_pass.clearFocus();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Tells the list dialog the entry was cancelled (message 1) before closing.
			mwifiConHandler.sendEmptyMessage(1);
			this.cancel();
		}
		return false;
	}

	Dlg_Alert m_UIAlertDialog;

	/**
	 * Creates a new alert only when none is showing, so repeated taps don't stack alerts.
	 */
	protected void UiDialog(String strPro) {
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new  Dlg_Alert(mContext, mContext.getString(R.string.提示信息),strPro,false);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}

	}

	private void closeInputMethod(EditText v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Both fields lose the keyboard before any button is handled.
		closeInputMethod(m_et_wifi_name);
		closeInputMethod(m_et_wifi_pass);
		switch (id) {
		case R.id.bt_yes:
		{
			final String strtemp = m_et_wifi_pass
					.getText()
					.toString()
					.trim();
			// The trim runs first, so a password of only spaces is rejected too; the return leaves
			// the dialog open for another try.
			if (strtemp.length() == 0) {
				UiDialog(mContext.getString(R.string.密码不能为空));
				return;
			}
			
	        m_WifiInfo.mStrWiFiPassWord = strtemp;
	        Message msg = Message.obtain();
	        msg.what = 0;
	        msg.obj = m_WifiInfo;
			mwifiConHandler.sendMessage(msg);
			dismiss();
		}
			break;
		case R.id.bt_no:
		{
			mwifiConHandler.sendEmptyMessage(1);
			dismiss();
		}
			break;
		default:
			break;
		}
		
	}

}
