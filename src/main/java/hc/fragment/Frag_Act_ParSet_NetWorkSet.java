/*
 * Shows a network settings screen. When the view is created, the Wi-Fi name field is filled from
 * Utl_NetWorkInfo and the server spinner is loaded from Const_ArrInfo.mArrServerName. All four
 * buttons go through one onClick, and the Wi-Fi search button hands mWifiConHandler to NetManager
 * so its messages can write a name back into the edit text. OK and Cancel both just finish the
 * host activity, and nothing here saves the field or the spinner. InitView must run before
 * InitData, because InitData writes into the views that InitView looks up.
 */
package hc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.hc.start.R;

import hc.view.spinner.ParaSpinnerAdapter;
import hc.base.Base_Application;
import hc.base.Base_Fragment;
import hc.constant.Const_ArrInfo;
import hc.diglog.Dlg_Alert;
import hc.diglog.Dlg_Comm_MsgAlert10;
import hc.diglog.Dlg_Comm_ServerSet;
import hc.persenter.Pster_Frag_NetWorkSet;
import hc.util.NetManager;
import hc.util.Utl_NetWorkInfo;
import hc.view.ZView_Common_ParaSpinner;

public class Frag_Act_ParSet_NetWorkSet extends Base_Fragment<Frag_Act_ParSet_NetWorkSet, Pster_Frag_NetWorkSet> implements View.OnClickListener {

	private Context mContext;

	private Button m_btn_OK, m_btn_Return, m_btn_server_set, m_btn_search_wifi;

	private ZView_Common_ParaSpinner m_sp_network_server;
	/**
	 * "-1" marks that no Wi-Fi name is known, and InitData shows it as an empty field.
	 */
	private String strWifiName = "-1";
	private String strWifiPassWord;

	private EditText m_et_wifiname;
	private Base_Application m_App;
	private Dlg_Comm_MsgAlert10 mUIDialog;
	private Dlg_Comm_ServerSet mEditServerDialog;

	/**
	 * Receives results from the Wi-Fi dialog opened in onClick. Any message with a non-null obj is
	 * written into the name field as its string form, and messages that arrive before InitView has
	 * found the field are ignored.
	 */
	Handler mWifiConHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (m_et_wifiname != null && msg.obj != null) {
				m_et_wifiname.setText(msg.obj + "");
			}
		}

	};

	Dlg_Alert m_UIAlertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Pster_Frag_NetWorkSet createPresenter() {
		return new Pster_Frag_NetWorkSet();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dlg_net_set, container, false);
		mContext = getActivity();
		m_App = (Base_Application) mContext.getApplicationContext();

		// Both values are read on every view creation, so a recreated view picks up the latest
		// stored name and password.
		strWifiName = Utl_NetWorkInfo.getNetWifiName();
		strWifiPassWord = Utl_NetWorkInfo.getNetWifiPass();

		InitView(v);
		InitData();
		return v;
	}

	/** 初始化界面 */
	private void InitView(View v) {

		m_btn_OK = v.findViewById(R.id.Btn_OK);
		m_btn_Return = v.findViewById(R.id.Btn_Cancel);

		m_btn_server_set = v.findViewById(R.id.server_set);
		m_btn_search_wifi = v.findViewById(R.id.btn_search);

		m_btn_OK.setOnClickListener(this);
		m_btn_Return.setOnClickListener(this);
		m_btn_server_set.setOnClickListener(this);
		m_btn_search_wifi.setOnClickListener(this);

		m_et_wifiname = v.findViewById(R.id.netset_wifiname);

		m_sp_network_server = (ZView_Common_ParaSpinner) v.findViewById(R.id.sp_network_server);
		m_sp_network_server.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Position 1 is refused: the user gets the resource message and the spinner snaps
				// back to 0, so only entry 0 can stay selected. Snapping back fires this listener
				// again with position 0, which does nothing.
				if (arg2 == 1) {
					uiDialog(getString(R.string.请联系厂家));
					m_sp_network_server.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	// 初始化数据
	private void InitData() {
		// A null name leaves the field as laid out, and the "-1" sentinel becomes an empty string.
		if (strWifiName != null)
			m_et_wifiname.setText(strWifiName.equals("-1") ? "" : strWifiName);

		m_sp_network_server.setTitle(getString(R.string.服务器选择));
		// The options and the adapter use the same array, so positions seen by the listener line
		// up with mArrServerName indexes.
		m_sp_network_server.setOptions(Const_ArrInfo.mArrServerName);
		m_sp_network_server.setAdapter(new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item,Const_ArrInfo.mArrServerName));
		m_sp_network_server.setSelection(0);
	}

	/** 弹框信息 */
	protected void UiDialog(String strPro) {

		if (null == m_UIAlertDialog || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(mContext, getString(R.string.提示信息), strPro, true);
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

	@Override
	public void onClick(View v) {
		//首先播放按键声音
		Base_Application.getInstance().playMusic();
		switch (v.getId()) {
			case R.id.Btn_OK :
				// OK and Cancel behave the same way: neither writes the Wi-Fi name, the password
				// or the server choice anywhere.
				getActivity().finish();
				break;
			case R.id.Btn_Cancel :
				getActivity().finish();
				break;
			case R.id.server_set :
				editServerDialog();
				break;

			case R.id.btn_search :
				NetManager.getInstance().showWifiConDlg(mContext, mWifiConHandler);
				break;

			default :
				break;
		}
	}

	public void editServerDialog() {
		// A new server dialog is built only when none exists or the last one is closed, so
		// repeated taps cannot stack dialogs.
		if (null == mEditServerDialog || !mEditServerDialog.isShowing()) {
			mEditServerDialog = new Dlg_Comm_ServerSet(mContext);
			mEditServerDialog.setCanceledOnTouchOutside(false);
			mEditServerDialog.show();
		}

	}

	/** 弹框信息 */
	public void uiDialog(String strPro) {

		// Uses the same guard as editServerDialog. Both buttons just dismiss, and a tap outside
		// also closes the dialog because of the flag set below.
		if (null == mUIDialog || !mUIDialog.isShowing()) {
			mUIDialog = new Dlg_Comm_MsgAlert10(mContext, getString(R.string.提示信息), strPro, false);
			mUIDialog.setCanceledOnTouchOutside(true);
			mUIDialog.show();

			mUIDialog.SetButtonYes(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					mUIDialog.dismiss();

				}
			});

			mUIDialog.SetButtonCancel(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					mUIDialog.dismiss();

				}
			});
		}
	}

}
