/*
 * Builds the system settings screen and applies each change as it happens. The beep toggle,
 * sleep-time spinner and brightness slider write to Utl_PreferenceHelper on every change, and the
 * sleep time is also announced by broadcast. Base_Application holds the shared state:
 * m_SysPara.m_bPlayMusic and m_nScreen_Value mirror the stored values, and nTheme decides both the
 * theme radio and the theme toggle. OK and Cancel both just finish the activity, since nothing is
 * left waiting to be committed. Language and theme changes rebuild the screen, either by
 * restarting Act_ParaSet or by calling its reload.
 */
package hc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.hc.start.R;

import hc.activity.Act_ParaSet;
import hc.base.Base_Application;
import hc.base.Base_Fragment;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.diglog.Dlg_Act_ParSet_SetDate;
import hc.diglog.Dlg_Alert;
import hc.persenter.Pster_Frag_SystemSet;
import hc.util.Utl_English;
import hc.util.Utl_PreferenceHelper;
import hc.view.spinner.ParaSpinner;
import hc.view.spinner.ParaSpinnerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Frag_Act_ParSet__SystemSet extends Base_Fragment<Frag_Act_ParSet__SystemSet, Pster_Frag_SystemSet> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	private Context mContext;
	private Button m_btn_OK, m_btn_Return, m_btn_SetTime, mBtnEnglish;
	private ParaSpinner m_Spinner_Screen_time;
	private ToggleButton m_tbMediaPlayer;
	/**
	 * Swallows the first onProgressChanged call that is not the user's. That call is expected to
	 * come from setProgress in InitView, so opening the screen does not rewrite the brightness.
	 */
	public boolean m_bFlag = true;
	private Base_Application m_App;
	Dlg_Alert m_UIAlertDialog;
	Dlg_Act_ParSet_SetDate m_dlg_SetDate;
	private SeekBar m_SeekBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Pster_Frag_SystemSet createPresenter() {
		return new Pster_Frag_SystemSet();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dlg_system_set, container, false);
		mContext = getActivity();
		m_App = (Base_Application) mContext.getApplicationContext();
		// Runs before InitView, which fills the sleep-time spinner from
		// Const_ArrInfo.mArrScreenTime.
		Const_ArrInfo.InitEnglish();
		InitView(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/** 初始化界面 */
	private void InitView(View v) {

		m_btn_OK = v.findViewById(R.id.Btn_OK);
		m_btn_Return = v.findViewById(R.id.Btn_Cancel);
		mBtnEnglish = v.findViewById(R.id.mBtnEnglish);

		m_btn_OK.setOnClickListener(this);
		m_btn_Return.setOnClickListener(this);
		mBtnEnglish.setOnClickListener(this);

		// 开关控件
		m_tbMediaPlayer = v.findViewById(R.id.PhoneBeepTogBtn);
		// The state is set before the listener is attached, so the initial value is not written
		// back to preferences.
		m_tbMediaPlayer.setChecked(m_App.m_SysPara.m_bPlayMusic);
		m_tbMediaPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				m_App.m_SysPara.m_bPlayMusic = arg1;
				Utl_PreferenceHelper.setIsPlayMusic(mContext, arg1);
			}
		});

		RadioGroup group = v.findViewById(R.id.radioGroup1);
		// Child 0 stands for the white theme and child 1 for every other theme. Checking it here,
		// before setOnCheckedChangeListener, keeps onZhuTi from running when the screen opens.
		// Both children are then disabled, so the user cannot change the choice from this group.
		RadioButton radioB = (RadioButton) group.getChildAt(m_App.nTheme == R.style.AppTheme_White ? 0 : 1);
		radioB.setChecked(true);
		radioB = (RadioButton) group.getChildAt(0);
		radioB.setEnabled(false);
		radioB = (RadioButton) group.getChildAt(1);
		radioB.setEnabled(false);
		group.setOnCheckedChangeListener(this);

		m_btn_SetTime = v.findViewById(R.id.btn_time);
		m_btn_SetTime.setOnClickListener(this);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format.format(new Date());
		m_btn_SetTime.setText(str);

		m_Spinner_Screen_time = v.findViewById(R.id.screen_time);
		ParaSpinnerAdapter adt = new ParaSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, Const_ArrInfo.mArrScreenTime);
		m_Spinner_Screen_time.setParaSpinnerAdapter(adt);
		// The stored index is used directly as a position, so it must stay within the length of
		// mArrScreenTime.
		m_Spinner_Screen_time.setSelection(Utl_PreferenceHelper.getScreentimeNidx(mContext));
		m_Spinner_Screen_time.setTitle(getString(R.string.休眠时间));

		m_Spinner_Screen_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Stores the position, not the displayed value, and sends XiuMianTime with no
				// extras, so receivers must read the new index from preferences.
				Utl_PreferenceHelper.setScreentimeNidx(mContext, m_Spinner_Screen_time.getSelectedItemPosition());

				Intent intent = new Intent(Const_BroadcastAction.XiuMianTime);
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		m_SeekBar = v.findViewById(R.id.seekBar1);
		m_SeekBar.setOnSeekBarChangeListener(this);
		// Max is set before setProgress so that a stored value up to 255 is not clipped to the
		// SeekBar default max of 100.
		m_SeekBar.setMax(255);
		// The stored brightness is copied into the application field first, so the field and the
		// slider start out equal.
		Base_Application.getInstance().m_nScreen_Value = Utl_PreferenceHelper.getLiangDu(mContext);
		m_SeekBar.setProgress(Base_Application.getInstance().m_nScreen_Value);

	}

	/** 弹框信息 */
	protected void UiDialog(String strPro) {

		// Shows only one alert at a time; a message that arrives while one is showing is dropped.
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
				getActivity().finish();
				break;

			case R.id.Btn_Cancel :
				getActivity().finish();
				break;

			case R.id.btn_time :
				onSetTime();
				break;

			case R.id.mBtnEnglish :
				getActivity().finish();
				// The activity is finished and a fresh Act_ParaSet is started, so the screen is
				// rebuilt under the switched language.
				Utl_English.changeSystemLanguage();
				startActivity(new Intent(mContext, Act_ParaSet.class));
				break;

		}
	}


	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		onZhuTi();

	}

	/**
	 * Flips between exactly two themes: white becomes black, and any other value becomes white.
	 * The host must be an Act_ParaSet or the cast fails, and the Reload broadcast lets other
	 * screens refresh as well.
	 */
	public void onZhuTi() {
		if (m_App.nTheme == R.style.AppTheme_White) {
			Utl_PreferenceHelper.setTheme(mContext, R.style.AppTheme_Black);
		} else {
			Utl_PreferenceHelper.setTheme(mContext, R.style.AppTheme_White);
		}
		((Act_ParaSet) getActivity()).reload();
		mContext.sendBroadcast(new Intent(Const_BroadcastAction.Reload));
	}

	public void onSetTime() {
		// 体验版不允许修改时间
		String str = Utl_PreferenceHelper.getTiYanTime(mContext);
		// Any value other than the paid marker shows the alert and returns before the date dialog
		// opens. A null return would throw on this line.
		if (!str.equals("已付费")) {
			UiDialog("体验模式不允许修改时间");
			return;
		}

		if (null == m_dlg_SetDate || !m_dlg_SetDate.isShowing()) {
			m_dlg_SetDate = new Dlg_Act_ParSet_SetDate(mContext, m_btn_SetTime, true);
			m_dlg_SetDate.show();

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

			int nScreenWidth = wm.getDefaultDisplay().getWidth();
			int nScreenHeight = wm.getDefaultDisplay().getHeight();

			Window win = m_dlg_SetDate.getWindow();

			// 去除dialog默认的padding
			win.getDecorView().setPadding(0, 0, 0, 0);

			// ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the
			// dialog keeps the full height set below.
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			WindowManager.LayoutParams lp = win.getAttributes();

			lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽高可设置具体大小
			// Width fills the parent and height is the raw display height, so the dialog covers
			// the screen.
			lp.height = nScreenHeight;
			win.setAttributes(lp);

		}

	}

	// 背光

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

		// 第一个相应会立即触发
		if (m_bFlag && !arg2) {
			m_bFlag = false;
			return;
		}

		// After the first programmatic call is swallowed, every later change, whether from the
		// user or from code, is stored and applied. For example, dragging to 25 stores 25 here,
		// and changeAppBrightness then sets the system value to 40.
		Base_Application.getInstance().m_nScreen_Value = arg1;
		Utl_PreferenceHelper.setLiangDu(mContext, Base_Application.getInstance().m_nScreen_Value);
		Log.i("main", "进度条改变值 = " + arg1);
		changeAppBrightness(arg1);

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	/**
	 * 改变系统屏幕亮度（最低40）
	 */
	public void changeAppBrightness(int brightness) {
		// Writing system settings needs the write-settings permission. Any failure is printed and
		// skipped, and the preference below is still written with the unclamped value.
		try {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			// Manual mode is set first so that automatic brightness does not override the value.
			// Values of 40 or less become 40: 25 becomes 40, while 200 stays 200.
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness > 40 ? brightness : 40);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Utl_PreferenceHelper.setLiangDu(mContext, brightness);

	}

}
