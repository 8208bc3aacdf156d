/*
 * Settings tab that loads the stored calibration strings and system parameters into its fields.
 * The OK button writes them back and closes the activity. The model field is unlocked only after
 * the advanced password matches. A receiver registered for the life of the view refreshes the
 * device number when a device is registered or selected elsewhere. The register and date buttons
 * hand their target widgets to dialogs.
 */
package hc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.base.Base_Fragment;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.diglog.Dlg_Act_ParSet_PassWord;
import hc.diglog.Dlg_Act_ParSet_RegistDev;
import hc.diglog.Dlg_Act_ParSet_SetDate;
import hc.diglog.Dlg_Alert;
import hc.listener.OnPassWordOkListener;
import hc.persenter.Pster_Frag_DevInfo;
import hc.service.RemoteManager;
import hc.util.Utl_PreferenceHelper;
import hc.util.Utl_YiQiType;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

/**
 * Device information tab: the registered device number, the instrument model (editable behind the
 * advanced password), the calibration record kept in the eight DevInfo strings (five texts, the
 * date, the cycle index into Const_ArrInfo.strCycle and the reminder flag "1"), the register serial
 * and the hardware/firmware versions from the service.
 */
public class Frag_Act_ParSet_DevInfo extends Base_Fragment<Frag_Act_ParSet_DevInfo, Pster_Frag_DevInfo>
		implements View.OnClickListener {

	private Context mContext;
	private Base_Application m_App;
	private EditText m_etDevNo, m_etDevType;
	/**
	 * Box i matches element i of the stored DevInfo array, so these are slots 0-4; slots 5-7 hold
	 * the date, cycle and reminder.
	 */
	private EditText[] m_arrEtInfo = new EditText[5];
	private Button m_btnDate;
	private ParaSpinner m_spCycle;
	private CheckBox m_cbWarn;
	Dlg_Alert m_UIAlertDialog;

	/** 注册或选择仪器后刷新仪器编号 */
	private BroadcastReceiver mParSelectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			m_etDevNo.setText(m_App.m_SysPara.strDevNO);
		}
	};

	@Override
	protected Pster_Frag_DevInfo createPresenter() {
		return new Pster_Frag_DevInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment__dev_info, container, false);
		mContext = getActivity();
		m_App = (Base_Application) mContext.getApplicationContext();
		// Called before InitView reads Const_ArrInfo.strCycle for the cycle spinner.
		Const_ArrInfo.InitEnglish();
		InitView(v);
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view it writes into.
		mContext.registerReceiver(mParSelectReceiver, new IntentFilter(Const_BroadcastAction.ParSelect));
		return v;
	}

	@Override
	public void onDestroyView() {
		mContext.unregisterReceiver(mParSelectReceiver);
		super.onDestroyView();
	}

	private void InitView(View v) {
		m_etDevNo = v.findViewById(R.id.at_et01);
		m_etDevNo.setText(m_App.m_SysPara.strDevNO);
		m_etDevType = v.findViewById(R.id.at_et02);
		m_etDevType.setText(m_App.m_SysPara.strDevType);
		// 输入高级口令之后才能修改仪器型号
		m_etDevType.setEnabled(false);

		// At least eight entries are expected: 0-4 texts, 5 the date, 6 the cycle index and 7 the
		// reminder flag.
		String[] strArrInfo = Utl_PreferenceHelper.getDevInfo(mContext);
		int[] arrIds = { R.id.at_et03, R.id.at_et04, R.id.at_et05, R.id.at_et06, R.id.at_et07 };
		for (int i = 0; i < arrIds.length; i++) {
			m_arrEtInfo[i] = v.findViewById(arrIds[i]);
			m_arrEtInfo[i].setText(strArrInfo[i]);
		}
		m_btnDate = v.findViewById(R.id.at_et08);
		m_btnDate.setText(strArrInfo[5]);
		m_btnDate.setOnClickListener(this);

		m_spCycle = v.findViewById(R.id.ui_parset_sp_zt);
		m_spCycle.setParaSpinnerAdapter(new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.strCycle));
		m_spCycle.setTitle(getString(R.string.检定周期));
		// An empty stored cycle selects the first entry; otherwise the text is parsed, so a stored
		// "2" selects index 2.
		m_spCycle.setSelection(strArrInfo[6].equals("") ? 0 : Integer.valueOf(strArrInfo[6]));

		m_cbWarn = v.findViewById(R.id.checkBox1);
		// Only the exact string "1" checks the box, and save() writes back "1" or "0".
		m_cbWarn.setChecked(strArrInfo[7].equals("1"));

		((EditText) v.findViewById(R.id.at_et09)).setText(m_App.m_SysPara.strDevRegistSN);
		// The version text is the second comma-separated field returned by getTime; a missing
		// proxy or a reply with no comma is caught and leaves the field unchanged.
		try {
			((EditText) v.findViewById(R.id.at_et10)).setText(RemoteManager.mProxy.getTime().split(",")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		v.findViewById(R.id.btn_regist_dev).setOnClickListener(this);
		v.findViewById(R.id.rb_GaoJi).setOnClickListener(this);
		v.findViewById(R.id.Btn_OK).setOnClickListener(this);
		v.findViewById(R.id.Btn_Cancel).setOnClickListener(this);
	}

	/** 弹框信息 */
	protected void UiDialog(String strPro) {
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(mContext, getString(R.string.提示信息), strPro, false);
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

	/**
	 * 保存检定信息；仪器型号已解锁且有改动时写入 HC-U9/type.txt
	 */
	private void save() {
		// Rebuilds the same eight-slot layout that InitView read: texts from the boxes, the date
		// text, the cycle position as a decimal string and the reminder as "1" or "0".
		String[] strArrInfo = new String[8];
		for (int i = 0; i < m_arrEtInfo.length; i++) {
			strArrInfo[i] = m_arrEtInfo[i].getText().toString();
		}
		strArrInfo[5] = m_btnDate.getText().toString();
		strArrInfo[6] = String.valueOf(m_spCycle.getSelectedItemPosition());
		strArrInfo[7] = m_cbWarn.isChecked() ? "1" : "0";
		Utl_PreferenceHelper.setDevInfo(mContext, strArrInfo);

		String strDevType = m_etDevType.getText().toString().trim();
		// The model is written only when the advanced password unlocked it and the trimmed text
		// differs; the in-memory value changes only if the file write reports success.
		if (m_etDevType.isEnabled() && !strDevType.equals(m_App.m_SysPara.strDevType)) {
			if (Utl_YiQiType.setYiQiTypeToFile(strDevType)) {
				m_App.m_SysPara.strDevType = strDevType;
				Toast.makeText(mContext, R.string.仪器型号已变更, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.仪器型号变更失败, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Base_Application.getInstance().playMusic();
		switch (v.getId()) {
			case R.id.btn_regist_dev:
				new Dlg_Act_ParSet_RegistDev(mContext, m_etDevNo).show();
				break;
			case R.id.rb_GaoJi:
				new Dlg_Act_ParSet_PassWord(mContext, true, new OnPassWordOkListener() {
					@Override
					public void onSuccess(String str_password) {
						// A wrong password leaves the model locked and shows an alert; a correct
						// one enables the field, so save() will consider it.
						if (str_password.equals(Utl_PreferenceHelper.getGaoJiPassWard(mContext))) {
							m_etDevType.setEnabled(true);
						} else {
							UiDialog(getString(R.string.请输入正确口令密码));
						}
					}
				}).show();
				break;
			case R.id.at_et08:
				new Dlg_Act_ParSet_SetDate(mContext, m_btnDate, false).show();
				break;
			case R.id.Btn_OK:
				save();
				// OK saves and then closes the whole host activity; Cancel closes it without
				// saving.
				getActivity().finish();
				break;
			case R.id.Btn_Cancel:
				getActivity().finish();
				break;
		}
	}
}
