/*
 * Lets the user edit the password of the network held in a Bean_WifiInfo. The caller passes that
 * object in and gets it back changed. On confirm, a non-empty trimmed password is written into
 * that object. The network name from the object and the new password are then sent to
 * RemoteManager.mProxy when it is set. Finally an empty message 0 goes to the caller's Handler and
 * the dialog closes. An empty password shows a Dlg_Alert and keeps the dialog open.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.bean.Bean_WifiInfo;
import hc.service.RemoteManager;

public class Dlg_WifiPassword extends Dialog implements
	android.view.View.OnClickListener {
	/**上下文*/
	private Context mContext = null;
	Dlg_Alert m_UIAlertDialog;
	// 应用数据
	private Base_Application AppDatPara = null;
	private Button m_bt_yes = null,m_bt_no = null;
	/**WiFi名称与密码*/
	private EditText m_et_wifi_name,m_et_wifi_pass = null;
	Bean_WifiInfo m_WifiInfo;
	
	/**
	 * Gets message 0 after each confirm; it is used without a null check.
	 */
	Handler mHandler;

	public Dlg_WifiPassword(Context context,Bean_WifiInfo info,Handler handler) {
		super(context);
		this.mContext = context;
		this.m_WifiInfo = info;
		this.mHandler = handler;
		if (AppDatPara == null)
		{
			AppDatPara = (Base_Application)mContext.getApplicationContext();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the keyboard hidden when the dialog opens, and pans the window rather than
		// resizing it when the keyboard does appear.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.dlg_wifidata);
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();//获取对话框当前的参数值 
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp); 
	}
	
	/**初始化布局*/
	private void InitView() {
		m_et_wifi_name = findViewById(R.id.et_Pro_name);
		if(m_et_wifi_name != null){
			m_et_wifi_name.setText(""+m_WifiInfo.mStrWifiName);
		}
		m_et_wifi_pass = findViewById(R.id.et_gj_name);
		// A null password leaves the field as the layout defines it.
		if(m_et_wifi_pass != null && m_WifiInfo.mStrWiFiPassWord != null){
			String psw = "";
			
			// One fixed password value shows as an empty field; any other value shows as it is.
			if(m_WifiInfo.mStrWiFiPassWord.equals("1122334455")){
			}else{
				psw = m_WifiInfo.mStrWiFiPassWord;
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
		// Both fields are used without a check here, so the layout must contain them; clearing
		// focus means neither field starts out focused.
		m_et_wifi_name.clearFocus();
		m_et_wifi_pass.clearFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
			&& (event.getRepeatCount() == 0)) {
			cancel();
			return false;
		}			
		return false;
	}	
		
	protected void UiDialog(String strPro) {
		//弹出对话框
		if(m_UIAlertDialog == null || m_UIAlertDialog.isShowing() == false){
			m_UIAlertDialog = new Dlg_Alert(mContext, mContext.getString(R.string.提示信息), strPro, true);	
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.setBtnOKOnClick(new android.view.View.OnClickListener() {			
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	}
	
	private void closeInputMethod(EditText v){
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if(isOpen){
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		closeInputMethod(m_et_wifi_name);
		closeInputMethod(m_et_wifi_pass);
		switch (id) {
			case R.id.bt_no:{
				dismiss();
			}
			break;
			
			case R.id.bt_yes:		
			{
				if(m_et_wifi_pass.getText().toString().trim().length()==0)
				{
					UiDialog(mContext.getString(R.string.密码不能为空));
					return;
				}
				// The password goes into the shared Bean_WifiInfo before the proxy calls, so the
				// caller sees it even if the proxy is null or throws.
				m_WifiInfo.mStrWiFiPassWord = m_et_wifi_pass.getText().toString().trim();
				if(RemoteManager.mProxy != null){
					// If setting the name throws, the password call is skipped. The error is only
					// printed, and the handler message and dismiss still happen.
					try {
						RemoteManager.mProxy.setNetWorkWiFiName(m_WifiInfo.mStrWifiName);
						RemoteManager.mProxy.setNetWorkWiFiPassWord(m_WifiInfo.mStrWiFiPassWord);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mHandler.sendEmptyMessage(0);
				dismiss();
			}
			break;
		}
	}

}
