/*
 * Runs the full-screen home screen, which shows a different set of measurement entries and titles
 * for each device type. onCreate binds the views, starts the presenter, loads the brightness and
 * sleep-time preferences into the shared Base_Application state, turns off the system animations
 * and stores the device type. onResume then reads that device type back to decide what is visible
 * and how it is labelled. Each measurement button checks the application's isTiYan flag, plays a
 * sound, usually updates the usage counters in Utl_UserOperation, and then hands off to the
 * presenter. Back presses do nothing on this screen.
 */
package hc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Activity;
import hc.base.Base_Application;
import hc.constant.Const_ArrInfo;
import hc.diglog.Dlg_Alert;
import hc.diglog.Dlg_ClosePhone;
import hc.persenter.Pster_Act_Main;
import hc.useroperation.Utl_UserOperation;
import hc.util.Utl_PreferenceHelper;
import hc.util.Utl_YiQiType;

/**
 * The presenter type is fixed through Base_Activity's generic parameters, and mPresenter used
 * below is not declared here, so it comes from that base class.
 */
public class Act_Main extends Base_Activity<Act_Main, Pster_Act_Main> {

	/**
	 * These view fields are filled in by onInitView and stay null until it runs.
	 */
	public TextView m_tvYiQiType;
	public Button m_btnPowerOff;
	public Button m_btnSet;
	public TextView mTvAppName;
	public LinearLayout mLayout;
	public LinearLayout mLayoutCeZhuang;
	public LinearLayout mLayoutCeQing;
	public LinearLayout mLayoutCeQue;
	public LinearLayout mLayoutCeSheng;
	public LinearLayout mLayoutCeKuan;
	public LinearLayout mLayoutSet;
	public LinearLayout mLayoutDT52;
	public LinearLayout mLayoutClose;
	public LinearLayout mLayoutHC;
	public LinearLayout mLayoutDZ_JKU01;
	public TextView mTvCompany;
	public ImageView mImgJKU01Logo;

	/**
	 * Both dialogs are kept in fields so that repeated taps reuse a dialog already on screen
	 * instead of stacking a new one.
	 */
	Dlg_ClosePhone m_ClosePhone;
	Dlg_Alert m_UIAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 全屏显示 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This has to come before setContentView, because requesting a window feature after
		// content has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// This runs before the presenter starts and before onResume, so every view field is bound
		// by the time they use it.
		onInitView();

		mPresenter.onCreate();

		// 功能：获取亮度值
		Base_Application.getInstance().m_nScreen_Value = Utl_PreferenceHelper
				.getLiangDu(Act_Main.this);

		// The stored index must lie within Const_ArrInfo.mArrTimes, and setDormant receives the
		// value at that index, not the index itself.
		int nIdx = Utl_PreferenceHelper.getScreentimeNidx(Act_Main.this);
		mPresenter.setDormant(Const_ArrInfo.mArrTimes[nIdx]);

		// A fixed value of 100 is passed to the presenter's progress handler every time the screen
		// is created.
		mPresenter.onProgressChanged(100);

		// closeAnimation swallows its own failures, so startup carries on even if the animation
		// settings cannot be changed.
		closeAnimation();
		// 设置仪器型号
		Base_Application.getInstance().m_SysPara.strDevType = Utl_YiQiType
				.getYiQiType();

		Const_ArrInfo.InitEnglish();
	}

	/**
	 * Sets the window, transition and animator-duration scales to zero, and writes each one only
	 * when it is not already zero. All three share one try block, so the first exception skips the
	 * rest and is only printed. That could be a SettingNotFoundException from getFloat, or a
	 * SecurityException when the app may not write global settings.
	 */
	public void closeAnimation() {
		try {
			// 将Activity动画关闭，不要过渡效果
			if (Settings.Global.getFloat(getContentResolver(),
					Settings.Global.WINDOW_ANIMATION_SCALE) != 0) {
				Settings.Global.putFloat(getContentResolver(),
						Settings.Global.WINDOW_ANIMATION_SCALE, 0.0f);
			}
			if (Settings.Global.getFloat(getContentResolver(),
					Settings.Global.TRANSITION_ANIMATION_SCALE) != 0) {
				Settings.Global.putFloat(getContentResolver(),
						Settings.Global.TRANSITION_ANIMATION_SCALE, 0.0f);
			}
			if (Settings.Global.getFloat(getContentResolver(),
					Settings.Global.ANIMATOR_DURATION_SCALE) != 0) {
				Settings.Global.putFloat(getContentResolver(),
						Settings.Global.ANIMATOR_DURATION_SCALE, 0.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies a new Pster_Act_Main as the presenter paired with this activity.
	 */
	@Override
	protected Pster_Act_Main createPresenter() {
		return new Pster_Act_Main();
	}

	/**
	 * Every key is reported as unhandled without calling super, so the Activity's own key
	 * handling, back included, does not run from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * This is left empty, so back does not finish this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		// 打开音乐
		Base_Application.getInstance().m_SysPara.m_bPlayMusic = Utl_PreferenceHelper
				.getIsPlayMusic(this);
		// The music flag is re-read from preferences just before the presenter resumes, so a value
		// changed while the screen was away takes effect on return.
		mPresenter.onResume();

		// These defaults are reset on every resume, and the branches below override only what each
		// device type needs. A type that matches no branch keeps these defaults and whatever the
		// layout itself sets for the measurement entries.
		m_btnSet.setVisibility(View.VISIBLE);
		mLayoutSet.setVisibility(View.GONE);
		mLayoutClose.setVisibility(View.GONE);
		mLayoutDT52.setVisibility(View.GONE);
		// For example, type U92 displays "HC-U92". The JK-U01 and MRH-600 branches overwrite this
		// text.
		m_tvYiQiType.setText("HC-"
				+ Base_Application.getInstance().m_SysPara.strDevType);
		// equals is called directly on strDevType, so it must be non-null here. onCreate sets it
		// before the first resume.
		if (Base_Application.getInstance().m_SysPara.strDevType.equals("U96")
				|| Base_Application.getInstance().m_SysPara.strDevType
						.equals("U93")) {
			// 多通道超声测桩仪
			mLayoutCeZhuang.setVisibility(View.VISIBLE);
			mLayoutCeQing.setVisibility(View.VISIBLE);
			mLayoutCeQue.setVisibility(View.VISIBLE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.GONE);

			mTvAppName.setText(R.string.多通道超声测桩仪);
		} else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("U92")
				|| Base_Application.getInstance().m_SysPara.strDevType
						.equals("U82")) {
			// 多功能混凝土超声波检测仪
			mLayoutCeZhuang.setVisibility(View.VISIBLE);
			mLayoutCeQing.setVisibility(View.VISIBLE);
			mLayoutCeQue.setVisibility(View.VISIBLE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.VISIBLE);
			mTvAppName.setText(R.string.多功能混凝土超声波检测仪);
		} else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("U91")
				|| Base_Application.getInstance().m_SysPara.strDevType
						.equals("U81")) {
			// 混凝土超声检测仪
			mLayoutCeZhuang.setVisibility(View.GONE);
			mLayoutCeQing.setVisibility(View.VISIBLE);
			mLayoutCeQue.setVisibility(View.VISIBLE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.VISIBLE);
			mTvAppName.setText(R.string.混凝土超声波检测仪);
		} else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("F900")
				|| Base_Application.getInstance().m_SysPara.strDevType
						.equals("F800")) {
			// 混凝土裂缝缺陷测试仪
			mLayoutCeZhuang.setVisibility(View.GONE);
			mLayoutCeQing.setVisibility(View.GONE);
			mLayoutCeQue.setVisibility(View.VISIBLE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.VISIBLE);
			mTvAppName.setText(R.string.混凝土裂缝缺陷综合测试仪);
		} else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("CS202")) {
			// 混凝土裂缝深度测试仪
			mLayoutCeZhuang.setVisibility(View.GONE);
			mLayoutCeQing.setVisibility(View.GONE);
			mLayoutCeQue.setVisibility(View.GONE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.GONE);
			// CS202, F600 and MRH-600 replace the power-off and settings buttons with the close
			// and set layouts, and relabel the mTv_fengsheng and mTv_fengkuan texts.
			mLayoutClose.setVisibility(View.VISIBLE);
			mLayoutSet.setVisibility(View.VISIBLE);
			m_btnPowerOff.setVisibility(View.GONE);
			m_btnSet.setVisibility(View.GONE);
			mTvAppName.setText(R.string.裂缝深度测试仪);
			((TextView) findViewById(R.id.mTv_fengsheng)).setText(R.string.裂缝测深);
			((TextView) findViewById(R.id.mTv_fengkuan)).setText(R.string.裂缝测宽);

		} else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("F600")) {
			// 混凝土裂缝综合测试仪
			mLayoutCeZhuang.setVisibility(View.GONE);
			mLayoutCeQing.setVisibility(View.GONE);
			mLayoutCeQue.setVisibility(View.GONE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.VISIBLE);
			mLayoutClose.setVisibility(View.VISIBLE);
			mLayoutSet.setVisibility(View.VISIBLE);
			m_btnPowerOff.setVisibility(View.GONE);
			m_btnSet.setVisibility(View.GONE);
			mTvAppName.setText(R.string.裂缝综合测试仪);
			((TextView) findViewById(R.id.mTv_fengsheng)).setText(R.string.裂缝测深);
			((TextView) findViewById(R.id.mTv_fengkuan)).setText(R.string.裂缝测宽);
		}
		else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("U96S")) {
			// 多功能超声低应变测桩仪
			mLayoutCeZhuang.setVisibility(View.VISIBLE);
			mLayoutCeQing.setVisibility(View.VISIBLE);
			mLayoutCeQue.setVisibility(View.VISIBLE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			// U96S is the only type that shows the DT52 entry.
			mLayoutDT52.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.GONE);
			mTvAppName.setText(R.string.多功能超声低应变测桩仪);
		} else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("JK-U01")) {
			// 定制版混凝土超声检测仪
			m_tvYiQiType.setText(Base_Application.getInstance().m_SysPara.strDevType);
			mTvAppName.setText("混凝土超声检测仪");
			mTvCompany.setText("示例单位");

			m_tvYiQiType.setTextColor(Color.parseColor("#005B81"));
			mTvAppName.setTextColor(Color.parseColor("#005B81"));
			mTvCompany.setTextColor(Color.parseColor("#005B81"));

			// Hides every standard entry and shows only the mLayDingZhi layout and its logo.
			mLayoutCeZhuang.setVisibility(View.GONE);
			mLayoutCeQing.setVisibility(View.GONE);
			mLayoutCeQue.setVisibility(View.GONE);
			mLayoutCeSheng.setVisibility(View.GONE);
			mLayoutDT52.setVisibility(View.GONE);
			mLayoutCeKuan.setVisibility(View.GONE);
			mLayoutDZ_JKU01.setVisibility(View.VISIBLE);
			mImgJKU01Logo.setVisibility(View.VISIBLE);

		} 
		else if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("MRH-600")) {
			// 裂缝深度测试仪
			mLayoutCeZhuang.setVisibility(View.GONE);
			mLayoutCeQing.setVisibility(View.GONE);
			mLayoutCeQue.setVisibility(View.GONE);
			mLayoutCeSheng.setVisibility(View.VISIBLE);
			mLayoutCeKuan.setVisibility(View.GONE);
			mLayoutClose.setVisibility(View.VISIBLE);
			mLayoutSet.setVisibility(View.VISIBLE);
			m_btnPowerOff.setVisibility(View.GONE);
			m_btnSet.setVisibility(View.GONE);
			mTvAppName.setText(R.string.裂缝深度测试仪);
			((TextView) findViewById(R.id.mTv_fengsheng)).setText(R.string.裂缝测深);
			((TextView) findViewById(R.id.mTv_fengkuan)).setText(R.string.裂缝测宽);
			
			// This replaces the "HC-MRH-600" text set above and clears the company line.
			m_tvYiQiType.setText("MRH-600");
			mTvCompany.setText("");
		}
		Log.i("main", "多功能超声波检测仪多功能超声波检测仪多功能超声波检测仪多功能超声波检测仪");
		// super.onResume is called last, after all the views are configured, and Android requires
		// this call.
		super.onResume();
	}

	/**
	 * Binds every view field by id and fills in the version label. This must run before anything
	 * reads these fields.
	 */
	private void onInitView() {

		TextView tv = findViewById(R.id.tv_version);
		// The label is the localized prefix followed directly by the presenter's version string,
		// with no separator between them.
		tv.setText(getString(R.string.软件版本) + mPresenter.getVersion());

		m_btnSet = findViewById(R.id.btn_set);
		m_btnPowerOff = findViewById(R.id.btn_close);

		mTvAppName = findViewById(R.id.App_Name);

		m_tvYiQiType = findViewById(R.id.yiqi_type);

		mLayout = findViewById(R.id.LinearLayout1);
		mLayoutCeZhuang = findViewById(R.id.cz);
		mLayoutCeQing = findViewById(R.id.cqiang);
		mLayoutCeQue = findViewById(R.id.cque);
		mLayoutCeSheng = findViewById(R.id.csheng);
		mLayoutCeKuan = findViewById(R.id.ckuan);
		mLayoutSet = findViewById(R.id.set);
		mLayoutClose = findViewById(R.id.close);
		mLayoutDT52 = findViewById(R.id.dt52);
		mLayoutHC = findViewById(R.id.mLayHC);
		mLayoutDZ_JKU01 = findViewById(R.id.mLayDingZhi);
		mTvCompany = findViewById(R.id.mTvCompany);
		mImgJKU01Logo = findViewById(R.id.mImgJKU01Logo);
	}

	/**
	 * 测桩
	 * 
	 * @param v
	 */
	public void onCZ(View v) {
		// When isTiYan is false, the tap only shows the alert and returns, so nothing is counted
		// and the presenter is not called.
		if (!Base_Application.getInstance().isTiYan) {
			UiDialog("体验时间已到期，请联系销售。");
			return;
		}
		Base_Application.getInstance().playMusic();
		// Each counted tap bumps both the per-day and the all-time counter, then saves them before
		// the presenter acts.
		Utl_UserOperation.getInstance().mToday.测桩++;
		Utl_UserOperation.getInstance().mAll.测桩++;
		Utl_UserOperation.getInstance().SaveUserOperation();
		mPresenter.onCZ();

	}

	/**
	 * 测强
	 * 
	 * @param v
	 */
	public void onCQiang(View v) {
		if (!Base_Application.getInstance().isTiYan) {
			UiDialog("体验时间已到期，请联系销售。");
			return;
		}
		Base_Application.getInstance().playMusic();
		// This follows the same order as onCZ, using the 测强 counters.
		Utl_UserOperation.getInstance().mToday.测强++;
		Utl_UserOperation.getInstance().mAll.测强++;
		Utl_UserOperation.getInstance().SaveUserOperation();
		mPresenter.onCQiang();

	}

	/**
	 * 测缺
	 * 
	 * @param v
	 */
	public void onCQ(View v) {
		if (!Base_Application.getInstance().isTiYan) {
			UiDialog("体验时间已到期，请联系销售。");
			return;
		}
		Base_Application.getInstance().playMusic();
		Utl_UserOperation.getInstance().mToday.测缺++;
		Utl_UserOperation.getInstance().mAll.测缺++;
		Utl_UserOperation.getInstance().SaveUserOperation();
		mPresenter.onCQ();

	}

	/**
	 * 测深
	 * 
	 * @param v
	 */
	public void onCS(View v) {
		if (!Base_Application.getInstance().isTiYan) {
			UiDialog("体验时间已到期，请联系销售。");
			return;
		}
		Base_Application.getInstance().playMusic();
		Utl_UserOperation.getInstance().mToday.测深++;
		Utl_UserOperation.getInstance().mAll.测深++;
		Utl_UserOperation.getInstance().SaveUserOperation();
		mPresenter.onCS();
	}

	/**
	 * 测宽
	 * 
	 * @param v
	 */
	public void onCK(View v) {
		if (!Base_Application.getInstance().isTiYan) {
			UiDialog("体验时间已到期，请联系销售。");
			return;
		}
		// Unlike onCZ, onCQiang, onCQ and onCS, this records no usage count.
		Base_Application.getInstance().playMusic();
		mPresenter.onCK();

	}

	/**
	 * 扫描
	 * 
	 * @param v
	 */
	public void onDT52(View v) {
		if (!Base_Application.getInstance().isTiYan) {
			UiDialog("体验时间已到期，请联系销售。");
			return;
		}
		// This entry also records no usage count.
		Base_Application.getInstance().playMusic();
		mPresenter.onDT52();

	}

	/**
	 * 设置
	 * 
	 * @param v
	 */
	public void onSet(View v) {
		// There is no isTiYan check here, so settings stay reachable when that flag blocks the
		// measurement entries.
		Log.i("main", "*************************** onSet ");
		Base_Application.getInstance().playMusic();

		Utl_UserOperation.getInstance().mToday.设置++;
		Utl_UserOperation.getInstance().mAll.设置++;
		Utl_UserOperation.getInstance().SaveUserOperation();
		// Opens Act_ParaSet on top of this screen without finishing this one.
		startActivity(new Intent(Act_Main.this, Act_ParaSet.class));

	}

	/**
	 * 关机
	 * 
	 * @param v
	 */
	public void onClosePhone(View v) {
		Base_Application.getInstance().playMusic();
		Utl_UserOperation.getInstance().mToday.关机++;
		Utl_UserOperation.getInstance().mAll.关机++;
		// AppClose runs before SaveUserOperation, so anything it records is included in the save.
		Utl_UserOperation.getInstance().AppClose();
		Utl_UserOperation.getInstance().SaveUserOperation();
		// A new dialog is created only if none exists or the last one is no longer showing. A tap
		// while one is showing only updates the counters.
		if (m_ClosePhone == null || !m_ClosePhone.isShowing()) {
			m_ClosePhone = new Dlg_ClosePhone(this);
			m_ClosePhone.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The presenter is torn down before the base class's onDestroy runs.
		mPresenter.onDestroy();
		super.onDestroy();
	}

	/**
	 * Shows one modal alert with the given text. If an alert is already showing, the new text is
	 * dropped rather than queued.
	 */
	public void UiDialog(String strPro) {
		/**
		 * 对话框
		 */

		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Alert(this, getString(R.string.提示信息),
					strPro, false);
			// Touches outside the dialog do not dismiss it.
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			// The listener is attached after show, and it dismisses the same dialog instance held
			// in the field.
			m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_UIAlertDialog.dismiss();
				}
			});
		}

	}

}
