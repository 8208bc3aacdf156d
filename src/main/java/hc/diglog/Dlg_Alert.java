/*
 * Full-screen dialog that shows a title and a message, leaves the OK action to the caller, and
 * maps both Cancel and the back key to cancel().
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hc.start.R;

/**
 * Message box with a title, a message and an OK button. The Cancel button is shown only when
 * bCancel is true and cancels the dialog.
 */
public class Dlg_Alert extends Dialog {
	private String m_strTitle = "";
	private String m_strMessage = "";
	private Button m_bt_yes = null, m_bt_cancel = null;
	private boolean m_bCancel = true;

	public Dlg_Alert(Context context, String strTitle, String strMessage, boolean bCancel) {
		super(context);
		m_strTitle = strTitle;
		m_strMessage = strMessage;
		m_bCancel = bCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dlg_alert);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText(" " + m_strTitle);
		((TextView) findViewById(R.id.tv_message_value)).setText("" + m_strMessage);
		m_bt_yes = findViewById(R.id.bt_yes);
		m_bt_cancel = findViewById(R.id.bt_cancel);
		// With bCancel false the button is GONE, so its space collapses and only OK remains.
		m_bt_cancel.setVisibility(m_bCancel ? View.VISIBLE : View.GONE);
		m_bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of zero leaves the content behind the dialog undimmed.
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * m_bt_yes exists only after onCreate, so call this after show().
	 */
	public void setBtnOKOnClick(View.OnClickListener onClick) {
		if (m_bt_yes != null && onClick != null)
			m_bt_yes.setOnClickListener(onClick);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts and held-key repeats are ignored; returning false reports
		// the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
		}
		return false;
	}
}
