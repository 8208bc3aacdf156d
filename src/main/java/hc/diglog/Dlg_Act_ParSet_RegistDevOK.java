/*
 * Confirmation dialog shown after an instrument registration: a full-screen window with no title
 * and no background dimming. Its OK action is supplied by the caller, and its cancel button closes
 * it. The caller must call show() before setBtnOKOnClick, because the buttons are only looked up
 * in onCreate.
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

public class Dlg_Act_ParSet_RegistDevOK extends Dialog
{
	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";

	private String m_strGjDirNow = "";

	private TextView m_tv_title = null;

	private TextView m_tv_message_value = null;

	private Button m_bt_yes = null;

	private Button m_bt_cancel = null;

	/**
	 * Decides in InitView whether the cancel button is visible; as initialised it is true, so the
	 * button is shown.
	 */
	private boolean m_bCancel = true;

	public Dlg_Act_ParSet_RegistDevOK(Context cont)
	{
		super(cont);
		mContext = cont;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Touching outside does not close the dialog; only its buttons or the back key do.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_registdev_ok);

		super.onCreate(savedInstanceState);
		InitView();

		/*
		 * 设置对话框背景透明度
		 */
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f; // 0.0 表示背景不变暗，没有灰度 
		getWindow().setAttributes(lp);
	}

	private void InitView()
	{
		m_tv_title = findViewById(R.id.tv_title);

		m_tv_message_value = findViewById(R.id.tv_message_value);

		m_bt_yes = findViewById(R.id.bt_yes);

		m_bt_cancel = findViewById(R.id.bt_cancel);

		if (m_bCancel)
		{
			m_bt_cancel.setVisibility(View.VISIBLE);
		} else
		{
			m_bt_cancel.setVisibility(View.GONE);
		}

		m_bt_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				cancel();
			}
		});

	}

	/**
	 * A null listener is ignored and leaves any earlier handler in place; m_bt_yes stays null
	 * until onCreate has run.
	 */
	public void setBtnOKOnClick(View.OnClickListener onClick)
	{// 设置OK按钮

		if (onClick != null)
			m_bt_yes.setOnClickListener(onClick);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event cancels; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			cancel();
			return false;
		}

		return false;
	}
}
