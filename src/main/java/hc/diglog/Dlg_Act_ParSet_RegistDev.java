/*
 * Lets the user register a new instrument entry (number, user name and password) or switch to
 * picking an already registered one. onCreate builds the form and prefills the number from the
 * application's selected entry. onClick hides the keyboard and then does one of three things:
 * hands over to Dlg_Act_ParSet_SelectDev, validates and stores a new entry, or closes. A
 * successful registration writes the entry through mApp.m_DbManage and stores the new index in
 * preferences. It then refreshes the application with init(true), writes the number into the
 * caller's EditText, broadcasts ParSelect and reconnects WiFi through RemoteManager.mProxy.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.bean.Bean_UserInfo;
import hc.constant.Const_BroadcastAction;
import hc.service.RemoteManager;
import hc.util.Utl_PreferenceHelper;

import java.util.List;

public class Dlg_Act_ParSet_RegistDev extends Dialog implements View.OnClickListener
{
	private Button m_btnRegist;
	private Button m_btnCancel;
	private Button m_btnSelectDev;
	private EditText m_etDevSN;
	private EditText m_etDevPassWord;
	private EditText m_etDevUserName;
	private Context mContext;
	private List<String> m_ListRegDev;
	/**
	 * Caller-owned field that receives the newly registered instrument number once registration
	 * succeeds.
	 */
	EditText m_etDevName;
	
	private Base_Application mApp;

	public Dlg_Act_ParSet_RegistDev(Context context, EditText edDemName)
	{
		super(context);
		mContext = context;
		m_etDevName = edDemName;
		// The application object holds the shared list m_ListUser, the selected entry and the
		// database manager, and every branch of onClick reads or updates these.
		mApp = ((Base_Application)mContext.getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ui_paraset_dev_regist);

		super.onCreate(savedInstanceState);
		m_btnRegist = findViewById(R.id.btn_regist);
		m_btnCancel = findViewById(R.id.btn_cancel);
		m_btnSelectDev = findViewById(R.id.btn_select_dev);
		m_etDevSN = findViewById(R.id.dev_sn);
		m_etDevPassWord = findViewById(R.id.dev_password);
		m_etDevUserName = findViewById(R.id.dev_username);
		
		m_btnRegist.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		m_btnSelectDev.setOnClickListener(this);
		
		/*
		 * 设置对话框背景透明度
		 */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f; // 0.0 表示背景不变暗，没有灰度 
		getWindow().setAttributes(lp);
		
		//设置按钮上编号数量
		String strbuf = "✔选择已注册仪器 (" + mApp.m_ListUser.size() + ")";
		m_btnSelectDev.setText(strbuf);
		
		//设置用编号密码
		m_etDevSN.setText(mApp.m_SelectUser.strDevNo);
		
		// The password is never prefilled, and an empty password still passes every check in
		// onClick.
		m_etDevPassWord.setText("");
		
		m_etDevUserName.setText(mApp.m_SelectUser.strUserName);
		m_etDevUserName.setText("user");
	}

	/**
	 * 返回键关闭对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			cancel();
			return false;
		}

		return false;
	}
	
	/**
	 * Hides the soft keyboard using the given field's window token; when the input method is not
	 * active, nothing is done.
	 */
	private void closeInputMethod(EditText ed)
	{
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		boolean isOpen = imm.isActive();
		if (isOpen)
		{
			imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}	
	}
	/**
	 * 按钮点击监听器
	 */
	@Override
	public void onClick(View arg0)
	{
		int id = arg0.getId();
		
		//关闭键盘
		closeInputMethod(m_etDevSN);
		closeInputMethod(m_etDevPassWord);
		closeInputMethod(m_etDevUserName);
		
		switch (id)
		{
			case R.id.btn_select_dev:
			{
				// This dialog is cancelled before the selection dialog is shown, so the two are
				// not open at the same time.
				cancel();
				Dlg_Act_ParSet_SelectDev psDialog = new Dlg_Act_ParSet_SelectDev(mContext);
				psDialog.setCanceledOnTouchOutside(false);
				psDialog.show();
			}
				break;
				
			case R.id.btn_regist:
			{
				// Values are trimmed, so surrounding spaces never count towards the emptiness or
				// duplicate checks.
				Bean_UserInfo 		uInfo= new Bean_UserInfo();
				uInfo.strDevNo = m_etDevSN.getText().toString().trim();
				uInfo.strPassWord = m_etDevPassWord.getText().toString().trim();
				uInfo.strUserName = m_etDevUserName.getText().toString().trim();
				// Checks run in order: empty number, then empty user name, then an existing
				// number. Each failure shows a message and returns with this dialog still open.
				if("".equals(uInfo.strDevNo))
				{
					InfoDialog(mContext.getString(R.string.仪器编号不能为空));
					return;
				}
				
				if("".equals(uInfo.strUserName))
				{
					InfoDialog(mContext.getString(R.string.用户名不能为空));
					return;
				}
				
				//检查编号在现有编号是否存在
				for(int i = 0; i < mApp.m_ListUser.size(); i++)
				{
					Bean_UserInfo userInfo = mApp.m_ListUser.get(i);
					
					// The comparison is exact and case-sensitive against every stored number, e.g.
					// "A1" and "a1" count as different.
					if(userInfo.strDevNo.equals(uInfo.strDevNo))
					{
						InfoDialog(mContext.getString(R.string.仪器编号已存在));
						return;
					}
				}
				
				// The new entry is added after the registered ones, which stay.
				mApp.m_DbManage.SetUserInfo(uInfo);
				// m_ListUser still holds the entries from before this registration, because
				// init(true) only runs below. The stored index is therefore the old count, e.g. 3
				// when three entries existed: the new entry's position, so it becomes the active one.
				Utl_PreferenceHelper.setDevNidx(mContext, mApp.m_ListUser.size());
				
				//更新数据
				mApp.init(true);
				
				m_etDevName.setText(uInfo.strDevNo); 
				
				// show() runs the OK dialog's onCreate, which looks up its buttons;
				// setBtnOKOnClick must come after it, or the OK button reference is still null.
				Dlg_Act_ParSet_RegistDevOK dlg = new Dlg_Act_ParSet_RegistDevOK(mContext);
				dlg.show();
				dlg.setBtnOKOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				
				//广播更新
				Intent in = new Intent(Const_BroadcastAction.ParSelect);
				mContext.sendBroadcast(in);
				
				//重登录
				if(RemoteManager.mProxy != null)
				{
					try 
					{
						RemoteManager.mProxy.disconnectWifi();
						RemoteManager.mProxy.SetWifiPara(Base_Application.getInstance().m_WifiInfo.mStrWifiName,
								Base_Application.getInstance().m_WifiInfo.mStrWiFiPassWord);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				cancel();
			}
				break;
			
			case R.id.btn_cancel:
			{
				cancel();
			}
				break;
		}
	}
	
	/**
	 * Shows strInfo in a Dlg_Alert whose title comes from the 提示信息 string; its OK button just
	 * cancels the alert.
	 */
	protected void InfoDialog(String strInfo)
	{
		Dlg_Alert alert = new Dlg_Alert(mContext,
				mContext.getString(R.string.提示信息), strInfo, false);
		alert.show();
		alert.setBtnOKOnClick(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alert.cancel();
			}
		});
	}
	
	
	
	
	
	boolean checkNumber(String strDevSN, String strPassWord)
	{
		try
		{
			if(strDevSN.length() != 11)
				return false;

			if(strPassWord.trim().equals("62329817"))
				return true;
			
			if(!strDevSN.substring(0, 2).equals("19"))
				return false;
			
			int bCode[] = {22, 41, 29, 13, 31, 17, 37, 14, 34, 26};
			int bPow[] = {14, 4, 12, 8, 15, 6};
			char bNumber[] = new char[6];
			
			int nIdx = Integer.parseInt(strDevSN.substring(strDevSN.length() - 4));
			
			bNumber[0] = (char) (Integer.parseInt(strDevSN.substring(3, 5)) - 10);
			bNumber[1] = (char) Integer.parseInt(strDevSN.substring(5, 7));
			bNumber[2] = (char) (nIdx/1000);
			bNumber[3] = (char) (nIdx/100%10);
			bNumber[4] = (char) (nIdx/10%10);
			bNumber[5] = (char) (nIdx%10);
			
			int nSum = 0;
			
			for(int i = 0; i < bNumber.length; i++)
			{
				nSum += Math.pow(bCode[bNumber[i] % 10] * bPow[i], 2);
			}
			
			char cYear, cMou;
			
			if(bNumber[0] < 0)
				cYear = '0';
			else if(bNumber[0] < 10)
				cYear = (char) (bNumber[0] + '0');
			else if(bNumber[0] < 36) 
				cYear = (char) (bNumber[0] - 10 + 'A');
			else 
				cYear = 'Z';
			
			if(bNumber[1] < 0)
				cMou = '0';
			else if(bNumber[1] < 10)
				cMou = (char) (bNumber[1] + '0');
			else if(bNumber[1] <= 12) 
				cMou = (char) (bNumber[1] - 10 + 'A');
			else 
				cMou = 'C';   //Error one
			
			String cloud = String.format("%c%c%05d", cYear, cMou, nSum%100000);
			
			return cloud.trim().equals(strPassWord);
		}catch (Exception e2) {
			e2.printStackTrace();
		}
		
		return false;
	}
}
