/*
 * Hosts the full-screen settings screen: a radio group of five tabs and a container into which the
 * matching fragment is swapped. The selected tab is stored as an index in
 * Base_Application.nFragmentSelect, so reopening the screen restores the last tab. getFragment
 * turns that index into a new fragment each time the tab changes. For device type JK-U01, tabs 2
 * and 4 are hidden.
 */
package hc.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.hc.start.R;

import hc.base.Base_Activity;
import hc.base.Base_Application;
import hc.fragment.Frag_Act_ParSet_AboutAs;
import hc.fragment.Frag_Act_ParSet_DevInfo;
import hc.fragment.Frag_Act_ParSet_NetWorkSet;
import hc.fragment.Frag_Act_ParSet__SystemSet;
import hc.fragment.Frag_Act_ParSet__UpdateApp;
import hc.persenter.Pster_Act_ParaSet;
import hc.view.TitleView;

public class Act_ParaSet extends
		Base_Activity<Act_ParaSet, Pster_Act_ParaSet> implements
		OnCheckedChangeListener {
	public Fragment m_Fragment;
	private RadioGroup m_rg_group;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 全屏显示 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		Log.i("main", "onCreate");

		InitView();
		// This restores the tab chosen last time. Any replace already triggered from InitView is
		// followed by this one.
		m_Fragment = getFragment(Base_Application.getInstance().nFragmentSelect);
		getFragmentManager().beginTransaction()
				.replace(R.id.second_fl, m_Fragment).commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Pster_Act_ParaSet createPresenter() {
		return new Pster_Act_ParaSet();
	}

	public void InitView() {
		((TitleView) findViewById(R.id.title_view)).setTitle(getString(R.string.系统设置));
		// 设置WIFI是否有连接
		((TitleView) findViewById(R.id.title_view)).showWifiPic();

		RadioGroup group = findViewById(R.id.radioGroup1);
		// mApp comes from Base_Activity. The first child is checked for the white theme, and the
		// second for any other theme.
		if (mApp.nTheme == R.style.AppTheme_White) {
			((RadioButton) group.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) group.getChildAt(1)).setChecked(true);
		}
		m_rg_group = findViewById(R.id.rg_group);
		// The listener is attached before the tab is checked below, so that check can fire
		// onCheckedChanged and commit a fragment replace of its own.
		m_rg_group.setOnCheckedChangeListener(this);
		((RadioButton) m_rg_group.getChildAt(Base_Application.getInstance().nFragmentSelect))
				.setChecked(true);

		if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("JK-U01")) {
			// Hides the children at positions 2 and 4. Because the same index also selects the
			// fragment, the child order must match the 0 to 4 mapping in onCheckedChanged.
			m_rg_group.getChildAt(2).setVisibility(View.GONE);
			m_rg_group.getChildAt(4).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i("main", "*************************** onCheckedChanged = "
				+ checkedId);
		// An id not listed here leaves nFragmentSelect unchanged, and the current tab's fragment
		// is still rebuilt below.
		switch (checkedId) {
		case R.id.dev_info:
			Base_Application.getInstance().nFragmentSelect = 0;
			break;
		case R.id.net_set:
			Base_Application.getInstance().nFragmentSelect = 1;
			break;
		case R.id.app_update:
			Base_Application.getInstance().nFragmentSelect = 2;
			break;
		case R.id.gxh_set:
			Base_Application.getInstance().nFragmentSelect = 3;
			break;
		case R.id.about_us:
			Base_Application.getInstance().nFragmentSelect = 4;
			break;
		}
		// A fresh fragment instance replaces the old one on every change, so no fragment state
		// carries over between tabs.
		m_Fragment = getFragment(Base_Application.getInstance().nFragmentSelect);
		getFragmentManager().beginTransaction()
				.replace(R.id.second_fl, m_Fragment).commit();

		// The JK-U01 hiding is applied again after every tab change, as well as in InitView.
		if (Base_Application.getInstance().m_SysPara.strDevType
				.equals("JK-U01")) {
			m_rg_group.getChildAt(4).setVisibility(View.GONE);
			m_rg_group.getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * Maps 0 to 4 to a new fragment instance, in the same order as the radio ids. Any other value
	 * returns null.
	 */
	public Fragment getFragment(int nSelect) {
		Fragment fragment = null;
		switch (nSelect) {
		case 0:
			fragment = new Frag_Act_ParSet_DevInfo();
			break;
		case 1:
			fragment = new Frag_Act_ParSet_NetWorkSet();
			break;
		case 2:
			fragment = new Frag_Act_ParSet__UpdateApp();
			break;
		case 3:
			fragment = new Frag_Act_ParSet__SystemSet();
			break;
		case 4:
			fragment = new Frag_Act_ParSet_AboutAs();
			break;
		}
		return fragment;
	}

}
