/*
 * Lets the user replace a password kept through Utl_PreferenceHelper. The old password must match
 * the stored one, and the two new entries must match and not be empty, all compared after
 * trimming. Each failed check shows a Dlg_Comm_MsgAlert10 with the fail picture and keeps the
 * dialog open. On success it shows an ok alert, saves the new value and dismisses. The soft
 * keyboard is hidden before any button is handled.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.util.Utl_PreferenceHelper;

public class Dlg_Act_ParSet_UpdatePassWord extends Dialog implements
	android.view.View.OnClickListener {
	private Context mContext = null;
	Dlg_Comm_MsgAlert10 m_UIAlertDialog;
	private EditText m_et_oldPassward, m_et_newPassward, m_et_newPasswardAgain;
    // 应用数据
    private Base_Application AppDatPara = null;

	public Dlg_Act_ParSet_UpdatePassWord(Context context) {
		super(context);
		this.mContext = context;
		if (AppDatPara == null)
		{
		    AppDatPara = (Base_Application)mContext.getApplicationContext();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The no-title feature has to be requested before setContentView, or the window call
		// fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.dlg_updatepassword);
		super.onCreate(savedInstanceState);
		InitView();
        WindowManager.LayoutParams lp = getWindow().getAttributes();//获取对话框当前的参数值 
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp); 
	}

	private void InitView() {
		m_et_oldPassward = findViewById(R.id.et_old_passw);
		m_et_newPassward = findViewById(R.id.et_new_passw);
		m_et_newPasswardAgain = findViewById(R.id.et_new_passw_again);
		findViewById(R.id.bt_yes).setOnClickListener(this);
		findViewById(R.id.bt_no).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press cancels; repeats from a held key do nothing.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
			&& (event.getRepeatCount() == 0)) {
			cancel();
			return false;
		}			
		return false;
	}	
		
	/**
	 * A new alert is built only when none is showing, so repeated failed taps never stack alerts.
	 */
	protected void UiDialog(String strPro,int nPicId) {
		//弹出对话框
		if(m_UIAlertDialog == null || m_UIAlertDialog.isShowing() == false){
			m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.提示信息), strPro, false);	
			m_UIAlertDialog.show();
			// The picture is set after show() because the alert finds its ImageView in onCreate,
			// which show() runs; called earlier, setImageView would do nothing.
			m_UIAlertDialog.setImageView(nPicId);
			m_UIAlertDialog.SetButtonYes(new android.view.View.OnClickListener() {			
				public void onClick(View arg0) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	}
	
	private void closeInputMethod(EditText v){
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if(isOpen){
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		closeInputMethod(m_et_oldPassward);
		closeInputMethod(m_et_newPassward);
		closeInputMethod(m_et_newPasswardAgain);
		switch (id) {
			case R.id.bt_no:{
				dismiss();
			}
			break;
			
			case R.id.bt_yes:		
			{
				// The checks run in a fixed order: old password, then match, then emptiness. For
				// example, new entries " abc" and "abc" trim to the same value and pass.
				if(!Utl_PreferenceHelper.getGaoJiPassWard(mContext).equals(m_et_oldPassward.getText().toString().trim()))
				{
					UiDialog(mContext.getString(R.string.原口令不正确),R.drawable.fail);
					return;
				}
				if(!m_et_newPasswardAgain.getText().toString().trim().equals(m_et_newPassward.getText().toString().trim()))
				{
					UiDialog(mContext.getString(R.string.俩次输入的新口令不一致),R.drawable.fail);
					return;
				}
				// Two blank entries pass the match check, so emptiness is tested separately here.
				if(m_et_newPassward.getText().toString().trim().equals(""))
				{
					UiDialog(mContext.getString(R.string.新口令不能为空),R.drawable.fail);
					return;
				}
				// The success alert is its own dialog, so dismissing this one afterwards does not
				// close it.
				UiDialog(mContext.getString(R.string.修改成功),R.drawable.ok);
				Utl_PreferenceHelper.setGaoJiPassWard(mContext, m_et_newPassward.getText().toString().trim());
				dismiss();
			}
			break;
		}
	}

}
