/*
 * Lists the registered instrument entries from the application's m_ListUser and lets the user
 * highlight one to make it current or to delete it. m_iHighLightIndex carries the highlighted row
 * from the list click listener to the buttons, and it starts at the application's current
 * selection. OK stores the highlighted index through Utl_PreferenceHelper.setDevNidx, refreshes
 * the application with init(false), broadcasts ParSelect and reconnects WiFi through
 * RemoteManager.mProxy. Delete asks for confirmation, removes the entry from the database, shifts
 * the stored current index when needed and rebuilds the list adapter.
 */
package hc.diglog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hc.start.R;

import hc.adapter.Adt_SelectDev;
import hc.base.Base_Application;
import hc.constant.Const_BroadcastAction;
import hc.service.RemoteManager;
import hc.util.Utl_PreferenceHelper;

public class Dlg_Act_ParSet_SelectDev extends Dialog implements View.OnClickListener
{
	private Button m_btnOK;
	private Button m_btnCancel;
	private Button m_btnDelete;
	private Context mContext;
	/**
	 * -1 means no row is highlighted; in that case OK does nothing and delete is refused.
	 */
	int m_iHighLightIndex = -1;

	Adt_SelectDev m_SelectDevAdapter;
	ListView m_SelectDev_list;
	
	private Base_Application mApp;
	
	public Dlg_Act_ParSet_SelectDev(Context context)
	{
		super(context);
		mContext = context;
		mApp = ((Base_Application)context.getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ui_paraset_select_dev);

		super.onCreate(savedInstanceState);
		m_btnDelete = findViewById(R.id.btn_del);
		m_btnCancel = findViewById(R.id.btn_cancel);
		m_btnOK = findViewById(R.id.btn_OK);
		m_btnDelete.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		m_btnOK.setOnClickListener(this);
		
		/*
		 * 设置对话框背景透明度
		 */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f; // 0.0 表示背景不变暗，没有灰度 
		getWindow().setAttributes(lp);
				
		// Starts from the current selection, so pressing OK without touching the list keeps the
		// same entry.
		m_iHighLightIndex = mApp.m_SysPara.m_nSelectUserNidx;
		
		//初始化选择列表
		m_SelectDev_list = findViewById(R.id.select_dev_List);
		m_SelectDevAdapter = new Adt_SelectDev(mContext, mApp.m_ListUser);
		
		m_SelectDev_list.setAdapter(m_SelectDevAdapter);
		m_SelectDevAdapter.setSelectItem(m_iHighLightIndex);
		initListener();
	}
	
	void initListener()
	{
		m_SelectDev_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// 清除之前的点击
			m_SelectDevAdapter.setSelectItem(arg2);
			//设置点击
			m_iHighLightIndex = arg2;
		}
	});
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
	 * 按钮点击监听器
	 */
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.btn_cancel:
				cancel();
			break;

			case R.id.btn_OK:
				// With no highlight, nothing is saved and the dialog stays open.
				if(m_iHighLightIndex != -1)
				{
					/**************设置*********************/
					Utl_PreferenceHelper.setDevNidx(mContext, m_iHighLightIndex);
					
					//切换用编号
					mApp.init(false);
					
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
					
					// The dialog closes only on the saving path; an exception from the proxy is
					// printed and does not prevent the close.
					cancel();
				}
			break;
			
			case R.id.btn_del:
			{
				if(mApp.m_ListUser.size() == 0)
				{
					return;
				}
				
				// The bounds check protects the m_ListUser.get call in the confirmation handler
				// below.
				if(m_iHighLightIndex != -1 && m_iHighLightIndex < mApp.m_ListUser.size())
				{
					String strMsg = "确定要删除选中仪器编号？" + "\r\n" + "删除后不能恢复。";
					
					Dlg_Alert alert = new Dlg_Alert(mContext,
							"警告信息", strMsg, false);
					alert.show();
					alert.setBtnOKOnClick(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							//删除当前用户
							mApp.m_DbManage.DeleteUserInfo(mApp.m_ListUser.get(m_iHighLightIndex));
							
							// Keeps the stored current index pointing at the same entry. Deleting
							// the current entry resets it to 0 and broadcasts ParSelect. Deleting
							// an earlier entry shifts it down, e.g. current 3 and deleted 1 stores
							// 2. Deleting a later entry leaves it unchanged.
							if(m_iHighLightIndex == mApp.m_SysPara.m_nSelectUserNidx)
							{
								//清除上次选中序号
								Utl_PreferenceHelper.setDevNidx(mContext, 0);
								m_iHighLightIndex = 0;
								
								Intent in = new Intent(Const_BroadcastAction.ParSelect);
								mContext.sendBroadcast(in);
							}
							else if(m_iHighLightIndex < mApp.m_SysPara.m_nSelectUserNidx)
							{
								// 当前仪器排在被删除的之后，序号前移一位
								Utl_PreferenceHelper.setDevNidx(mContext, mApp.m_SysPara.m_nSelectUserNidx - 1);
							}
							
							//重新刷新列表
							mApp.init(false);
							
							//初始化选择列表
							m_SelectDevAdapter = new Adt_SelectDev(mContext, mApp.m_ListUser);
							
							// The adapter is rebuilt from m_ListUser as read after init(false), so
							// the deleted row disappears from the list.
							m_SelectDev_list.setAdapter(m_SelectDevAdapter);
							// 重新高亮当前仪器，确定时保存的就是它
							m_iHighLightIndex = mApp.m_SysPara.m_nSelectUserNidx;
							m_SelectDevAdapter.setSelectItem(m_iHighLightIndex);
							
							alert.dismiss();
						}
					});
				}
			}
			break;
			

		}
	}
	
	
	protected void InfoDialog(String strInfo)
	{
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);

		
		build.setTitle(" 提示");
		build.setIcon(android.R.drawable.ic_dialog_info);

		build.setMessage(strInfo);

		build.setPositiveButton("确定", null);

		build.show();
	}
}
