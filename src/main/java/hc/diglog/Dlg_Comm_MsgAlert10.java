/*
 * Shows a reusable message dialog with a title, a message, a picture, a confirm button and an
 * optional cancel button. The constructors only store values; the views are looked up in onCreate,
 * which first runs inside show(). So setImageView, SetButtonYes and SetButtonCancel are meant to
 * be called after show(). setImageView skips quietly when its view is not there yet, but the two
 * button setters use their fields without a check.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.start.R;

public class Dlg_Comm_MsgAlert10 extends Dialog {
	private Context mContext = null;

	private String m_strTitle = "";
	private String m_strMessage = "";
	private TextView m_tv_title = null;	
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null,m_bt_cancel = null;
	private ImageView m_IvPic;

	/**
	 * Defaults to true, so the theme-only constructor shows the cancel button, with an empty title
	 * and message.
	 */
	private boolean m_bCancel = true;
	
	public Dlg_Comm_MsgAlert10(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public Dlg_Comm_MsgAlert10(Context context, String strTitle, String strMessage, boolean bCancel){
		super(context);
		this.mContext = context;
		this.m_strTitle = strTitle;
		this.m_strMessage = strMessage;
		this.m_bCancel = bCancel;
	}	
	
	public void setImageView(int nPicid)
	{
		if(m_IvPic != null)
		{
			m_IvPic.setImageResource(nPicid);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.dlg_common_msgalert10);
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();//获取对话框当前的参数值 
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp); 
	}

	private void InitView() {
		m_tv_title = findViewById(R.id.tv_title);
		if(m_tv_title != null){
			// The title is shown with a leading space.
			m_tv_title.setText(" " + m_strTitle);
		}	
		m_tv_message_value = findViewById(R.id.tv_message_value);
		if(m_tv_message_value != null){
			m_tv_message_value.setText("" + m_strMessage);
		}
		m_bt_yes = findViewById(R.id.bt_yes);	
		m_bt_cancel = findViewById(R.id.bt_cancel);	
		// GONE also takes the cancel button out of the layout, leaving the confirm button alone.
		if(m_bCancel)
		{
			m_bt_cancel.setVisibility(View.VISIBLE);
		}else
		{
			m_bt_cancel.setVisibility(View.GONE);
		}
		m_IvPic = findViewById(R.id.pic);
	}
	
	public void SetButtonYes(final View.OnClickListener listener)
	{
	    m_bt_yes.setOnClickListener(listener);
	}
	
	public void SetButtonCancel(final View.OnClickListener listener)
	{
		m_bt_cancel.setOnClickListener(listener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
			&& (event.getRepeatCount() == 0)) {
			cancel();
			return false;
		}			
		return false;
	}	
}
