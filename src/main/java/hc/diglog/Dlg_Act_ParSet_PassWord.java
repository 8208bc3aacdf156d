/*
 * Password prompt that passes the trimmed input to an OnPassWordOkListener when confirmed, without
 * checking it itself. A constructor flag decides whether the change-password button is visible.
 * Pressing that button opens Dlg_Act_ParSet_UpdatePassWord and closes this dialog. Cancel and Back
 * close the dialog without calling the listener.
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
import android.widget.Button;
import android.widget.EditText;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.listener.OnPassWordOkListener;

public class Dlg_Act_ParSet_PassWord extends Dialog implements View.OnClickListener {
	private Base_Application AppDatPara = null;
	private Context mContext = null;
	private EditText m_etPassWoard;
	
	private Button m_btnSetPassward;
	
	Dlg_Act_ParSet_UpdatePassWord updatePassWord;
	OnPassWordOkListener mListener;
	boolean m_bShowUpldatePassWard;

	public Dlg_Act_ParSet_PassWord(Context context,boolean bShowUpldatePass,OnPassWordOkListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		m_bShowUpldatePassWard = bShowUpldatePass;
		if (AppDatPara == null) {
			// The cast requires the application object to be a Base_Application; otherwise
			// construction throws ClassCastException.
			AppDatPara = ((Base_Application) mContext.getApplicationContext());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_password);
		super.onCreate(savedInstanceState);
		InitView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.dimAmount=0.0f; 
        getWindow().setAttributes(lp);
	}
    
	private void InitView() {
		m_etPassWoard = findViewById(R.id.et_passwords);
		
		m_btnSetPassward = findViewById(R.id.btn_update_passward);
		m_btnSetPassward.setOnClickListener(this);
		if(m_bShowUpldatePassWard){
			m_btnSetPassward.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE still reserves the button's space in the layout, unlike GONE.
			m_btnSetPassward.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.bt_yes).setOnClickListener(this);
		findViewById(R.id.bt_no).setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.cancel();
		}
		return false;
	}

	Dlg_Alert m_UIAlertDialog;

	protected void UiDialog(String strPro) {

		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new  Dlg_Alert(mContext, mContext.getString(R.string.提示信息),strPro,false);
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

	private void closeInputMethod(EditText v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// The keyboard is hidden before any button is handled.
		closeInputMethod(m_etPassWoard);
		switch (id) {
		case R.id.bt_yes:
		{
		   if(mListener != null){
			   // An empty entry is passed too; the listener is called before the dialog closes.
			   mListener.onSuccess(m_etPassWoard.getText().toString().trim());
		   }
			dismiss();
		}
			break;
		case R.id.bt_no:
			dismiss();
			break;
		case R.id.btn_update_passward:
			// Opens a second update dialog only if none is showing; this dialog closes either way.
			if(updatePassWord == null || !updatePassWord.isShowing()){
				updatePassWord = new Dlg_Act_ParSet_UpdatePassWord(mContext);
				updatePassWord.show();
			}
			dismiss();
            break;
		default:
			break;
		}
	}
	
}
