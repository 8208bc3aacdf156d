/*
 * Lists installer files found in the HC_APP folder on external storage and opens the selected one
 * through the system installer. The file names are read once in the constructor, so files added
 * while the dialog is open don't appear. Tapping a row records its index in m_nPosition and
 * highlights it. The confirm button builds the file path from the directory and that name and
 * fires a view intent; the dialog stays open afterwards.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hc.start.R;

import hc.adapter.Adt_U_AppListAdapter;
import hc.base.Base_Application;
import hc.util.Utl_File;

import java.io.File;

public class DLG_UpdateForU extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext = null;
	private ListView m_lvWifiList;
	private Button m_btnCon, m_btnBack;
	private String[] m_arrAppNameList;
	Adt_U_AppListAdapter m_Adapter;
	/**
	 * Starts at 0, so confirming without tapping a row opens the first listed file.
	 */
	public int m_nPosition = 0;
	private String m_strUAppDirectory = Base_Application.getInstance()
			.GetExternalStorageDirectory() + File.separator + "HC_APP";

	public DLG_UpdateForU(Context context) {
		super(context);
		mContext = context;
		m_arrAppNameList = Utl_File.getInstance().getUAppFileName(
				new File(m_strUAppDirectory));
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_update_for_u);
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	private void InitView() {
		m_lvWifiList = findViewById(R.id.wifi_list);
		m_lvWifiList.setOnItemClickListener(this);
		m_Adapter = new Adt_U_AppListAdapter(mContext, m_arrAppNameList);
		m_lvWifiList.setAdapter(m_Adapter);
		m_btnCon = findViewById(R.id.rb_con);
		m_btnBack = findViewById(R.id.rb_back);
		m_btnCon.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.cancel();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_con:
			// 目录中没有安装包时不做处理
			if (m_arrAppNameList == null || m_nPosition >= m_arrAppNameList.length) {
				break;
			}
			// A view intent with the APK MIME type and a file Uri lets whichever app handles
			// package installs open the file.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(m_strUAppDirectory
					+ File.separator + m_arrAppNameList[m_nPosition])),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			break;
		case R.id.rb_back:
			dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is recorded only once the adapter exists, keeping the index and the
		// highlight in step.
		if (m_Adapter != null) {
			m_nPosition = position;
			m_Adapter.setnAppPosition(position);
		}
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
