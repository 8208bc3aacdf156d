/*
 * Confirmation dialog whose two buttons share one click handler: OK asks the remote service proxy
 * to power off, and either button then dismisses the dialog.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hc.start.R;

import hc.service.RemoteManager;

/**
 * 关机确认。确定时通过服务让单片机关机，取消时关闭对话框。
 */
public class Dlg_ClosePhone extends Dialog implements View.OnClickListener {

	public Dlg_ClosePhone(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dlg_closephone);
		super.onCreate(savedInstanceState);
		findViewById(R.id.bt_yes).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_yes) {
			try {
				// Any exception from this call, including one from a missing proxy, is caught and
				// printed, and the dialog still closes below.
				RemoteManager.mProxy.setPowerOff(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dismiss();
	}
}
