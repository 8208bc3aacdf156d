/*
 * Edits the server IP address and port. InitData loads the stored values, using the Bean_NetParam
 * defaults when a value is missing, empty or zero. Addresses pass through ipJiaMi both when loaded
 * for display and when saved. Because that change undoes itself, an unedited field saves back the
 * value it came from. On confirm, sureOp checks the fields, stores them, hands them to NetManager
 * and closes; any error shows a Dlg_Comm_MsgAlert10 and leaves the dialog open.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.start.R;

import hc.bean.Bean_NetParam;
import hc.util.NetManager;
import hc.util.Utl_PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*服务器设置的对话框*/
public class Dlg_Comm_ServerSet extends Dialog implements android.view.View.OnClickListener {	
	private Context mContext = null;
	private TextView m_tv_moRen;
	private Button m_bt_sure = null,m_bt_cancel = null;

	private Dlg_Comm_MsgAlert10 mDlg_Comm_MsgAlert;
	
	private boolean m_bCancel = true;
	
	private EditText m_et_serverIp, m_et_serverPort;

	private String m_strServerIp = "";
	private int m_nServerPort = 0;
	
	private String strWiFiName = "",strWiFiPwd = "";
	
	/**当前服务器IP地址的最后一位*/
	private int nServerLastIpVal = 0; 

	public Dlg_Comm_ServerSet(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public Dlg_Comm_ServerSet(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dlg_common_serverset);
		super.onCreate(savedInstanceState);
		// InitData must run before InitView, which copies m_strServerIp and m_nServerPort into the
		// fields.
		InitData();
		InitView();
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();//获取对话框当前的参数值 
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp); 
	}
	
	private void InitData() {
		// A missing entry and an empty string both fall back to the default address.
		if(Utl_PreferenceHelper.getObject(mContext, "NET_SERVER_IP") == null){
			m_strServerIp = ipJiaMi(Bean_NetParam.strMoRenIp);
		}else if(Utl_PreferenceHelper.getObject(mContext, "NET_SERVER_IP").equals("")){
			m_strServerIp = ipJiaMi(Bean_NetParam.strMoRenIp);
		}else{
			m_strServerIp =ipJiaMi((String) Utl_PreferenceHelper.getObject(mContext, "NET_SERVER_IP"));
		}
		if(Utl_PreferenceHelper.getObject(mContext, "NET_SERVER_PORT") == null){
			m_nServerPort = Bean_NetParam.nMoRenPort;
		}else if(((Integer)Utl_PreferenceHelper.getObject(mContext, "NET_SERVER_PORT")) == 0){
			m_nServerPort = Bean_NetParam.nMoRenPort;
		}else{
			m_nServerPort = (Integer) Utl_PreferenceHelper.getObject(mContext, "NET_SERVER_PORT");
		}
		// NetManager returns "-1" for a missing value, which leaves the field empty.
		if(!NetManager.getInstance().getLocalWifiName().equals("-1"))
		{
			strWiFiName = NetManager.getInstance().getLocalWifiName();
		}
		if(!NetManager.getInstance().getLocalWifiPwd().equals("-1"))
		{
			strWiFiPwd = NetManager.getInstance().getLocalWifiPwd();
		}
	}
	/**
	* @param strServerIp ip地址
	* @description 变换IP地址的最后一段：小于128时加128，否则减128
	*/	
	private String ipJiaMi(String strServerIp){
		// The dot is escaped because split takes a regex, where a bare dot matches any character.
		String strArrServerIp[] = strServerIp.split("\\.");  //按'.'分割
		// An address with no dot comes back unchanged.
		if(strArrServerIp != null && strArrServerIp.length > 1)
		{
			String strJiaMiIp = "";
			// A last part that is not a number throws NumberFormatException, which is not caught
			// here.
			nServerLastIpVal = Integer.valueOf(strArrServerIp[strArrServerIp.length-1]);
			if(nServerLastIpVal >= 128)
			{
				nServerLastIpVal = nServerLastIpVal - 128;
			}else
			{
				nServerLastIpVal = nServerLastIpVal + 128;
			}
			strArrServerIp[strArrServerIp.length-1] = String.valueOf(nServerLastIpVal);
			// Joins the parts with dots again, with no dot after the last one.
			for(int i=0; i<strArrServerIp.length; i++)
			{
				if(i != strArrServerIp.length-1)
				{
					strJiaMiIp += strArrServerIp[i] + ".";
				}else
				{
					strJiaMiIp += strArrServerIp[i];
				}
  			}
			System.out.print(strJiaMiIp);
			return strJiaMiIp;
		}
		return strServerIp;
	}
	
	private void InitView() {	
		m_et_serverIp = findViewById(R.id.et_serverIp);
		m_et_serverPort = findViewById(R.id.et_serverPort);
		setText(m_strServerIp,m_nServerPort);
		m_tv_moRen = findViewById(R.id.bt_moRen);
		m_tv_moRen.setOnClickListener(this);
		m_bt_sure = findViewById(R.id.bt_sure);	
		m_bt_sure.setOnClickListener(this);
		m_bt_cancel = findViewById(R.id.bt_cancel);	
		m_bt_cancel.setOnClickListener(this);
	}

	private void setText(String strServerIp,int nServerPort) {
		if(m_et_serverIp != null){
			m_et_serverIp.setText(strServerIp);
		}	
		if(m_et_serverPort != null){
			m_et_serverPort.setText(nServerPort+"");
		}
	}

	/**
	 * 判断addr是否为IP地址字符串
	  * @param addr
	  * @return  true if addr is ip string,else false
	  */
	public boolean isIpString(String addr) {
		// The first octet must be 1..255 and the others 0..255, with no leading zeros.
		String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pat = Pattern.compile(rexp);
		Matcher mat = pat.matcher(addr);
		boolean ipAddress = mat.find();
		if (ipAddress) {
			String[] ips = addr.split("\\.");
			if (ips.length == 4) {
				try {
					for (String ip : ips) {
						if (Integer.parseInt(ip) < 0 || Integer.parseInt(ip) > 255) {
							return false;
						}
					}	
				} catch (Exception ex) {
					return false;
				}
				return true;
			} else {
				return false;
			}
		}
		return ipAddress;
	}

	public void alertDialog(String strPro) {
		//弹出对话框
		if(mDlg_Comm_MsgAlert == null || mDlg_Comm_MsgAlert.isShowing() == false){
			mDlg_Comm_MsgAlert = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.提示信息), strPro, false);	
			// Unlike the password dialog's alert, this one closes on a touch outside it, and it
			// has no picture.
			mDlg_Comm_MsgAlert.setCanceledOnTouchOutside(true);
			mDlg_Comm_MsgAlert.show();
			
			mDlg_Comm_MsgAlert.SetButtonYes(new android.view.View.OnClickListener() {			
				public void onClick(View arg0) {
					mDlg_Comm_MsgAlert.dismiss();
				}
			});
		}
	}
	
	private void sureOp() {
		m_strServerIp = m_et_serverIp.getText().toString();
		// Both fields must be non-empty; the address is not trimmed before it is checked.
		if(m_strServerIp.length() != 0 && m_et_serverPort.getText().toString().length() != 0)
		{
			if(isIpString(m_strServerIp))
			{
				try {
					m_nServerPort = Integer.valueOf(m_et_serverPort.getText().toString());
				} catch (NumberFormatException e) {
					m_nServerPort = -1;//超出int范围，按超出端口范围提示
				}
				// The range is inclusive, so 0 is accepted here, but InitData later reads a stored
				// 0 as unset and shows the default port.
				if(m_nServerPort < 0 || m_nServerPort > 65535)
				{
					alertDialog(mContext.getString(R.string.端口号取值范围) + "[0,65535]");
					return;
				}
				Utl_PreferenceHelper.setObject(mContext, "NET_SERVER_IP", ipJiaMi(m_strServerIp));
				Utl_PreferenceHelper.setObject(mContext, "NET_SERVER_PORT", m_nServerPort);
				NetManager.getInstance().setServer(ipJiaMi(m_strServerIp), m_nServerPort);
				dismiss();
			}else
			{
				alertDialog(mContext.getString(R.string.IP地址格式错误));
			}
		}else{
			alertDialog(mContext.getString(R.string.输入数据不能为空值));
		}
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

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for both fields before any button is handled.
		closeInputMethod(m_et_serverIp);
		closeInputMethod(m_et_serverPort);
		switch (v.getId()) {
			case R.id.bt_sure:{
				sureOp();
			}
				break;
				
		   case R.id.bt_cancel:{	
			   dismiss();
		   }
				break;
				
		   case R.id.bt_moRen:{
			   // Fills the fields with the default address and port in display form; nothing is
			   // stored until confirm.
			   setText(ipJiaMi(Bean_NetParam.strMoRenIp),Bean_NetParam.nMoRenPort);
		   }
				break;
			   
			default:
				break;
		   }
	}
	
	private void closeInputMethod(EditText v){
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if(isOpen){
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
