/*
 * Lets the user pick a date and a 24-hour time and applies them on OK. The chosen values are
 * formatted as "yyyy-MM-dd HH:mm:00". When the dialog was created with isSetTime true, the string
 * is sent to the remote device through RemoteManager.mProxy and the local clock is set through
 * Utl_SetTime. The string is also written into the caller's button when one was given, and tapping
 * the background layout hides the soft keyboard.
 */
package hc.diglog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.hc.start.R;

import hc.service.RemoteManager;
import hc.util.Utl_SetTime;
import hc.view.TitleView;

import java.text.SimpleDateFormat;

/**
 * 时间设置对话框
 * 
 */
@SuppressLint("SimpleDateFormat") public class Dlg_Act_ParSet_SetDate extends Dialog implements View.OnClickListener
{
	private Context m_Context = null;

	private Button m_BtnOK = null;

	private Button m_BtnReturn = null;
	
	/**
	 * Optional caller button that shows the chosen time as text; passing null skips that update.
	 */
	private Button m_TvTime = null;
	
	/**
	 * When false, only the caller's button text changes and neither clock is set.
	 */
	private boolean m_bIsSetTime = true;
	
	private LinearLayout layout;

	private DatePicker m_DatePicker;

	private TimePicker m_TimePicker;
	long when = 0;
	
	int m_iMonths;
	
	int m_iDays;
	
	int m_iYears;
	
	long now;
	
	public Dlg_Act_ParSet_SetDate(Context context, Button tv, boolean isSetTime)
	{
		super(context);
		m_TvTime = tv;
		m_Context = context;
		m_bIsSetTime = isSetTime;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Touching outside does not close the dialog, so it closes only through its buttons or the
		// back key.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_query_date);
		initView();
		
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0f; // 0.0 表示背景不变暗，没有灰度 
		getWindow().setAttributes(lp);
	}
 
	private void initView()
	{
		((TitleView) findViewById(R.id.title_view)).setTitle(m_Context.getString(R.string.时间设置));
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		m_BtnOK = findViewById(R.id.dialog_querDate_btnOK);
		m_BtnReturn = findViewById(R.id.dialog_querDate_btnReturn);
		layout = findViewById(R.id.layout);

		m_DatePicker = findViewById(R.id.datePicker1);
		m_TimePicker = findViewById(R.id.timePicker1);

		m_BtnOK.setOnClickListener(this);
		m_BtnReturn.setOnClickListener(this);
		layout.setOnClickListener(this);
		
		m_TimePicker.setIs24HourView(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 确定按钮
			case R.id.dialog_querDate_btnOK:
				// Clearing focus makes the pickers commit a value still being typed into one of
				// their fields before the getters read it.
				m_DatePicker.clearFocus();
				m_TimePicker.clearFocus();
				
				int y = m_DatePicker.getYear();
				// DatePicker months are zero-based, so January is 0 and becomes 1 here.
				int m = m_DatePicker.getMonth() + 1;
				int d = m_DatePicker.getDayOfMonth();
				
				int hour = m_TimePicker.getCurrentHour();
				int minute = m_TimePicker.getCurrentMinute();
				
				setDateTime(y, m, d, hour, minute);
				
				// setDateTime catches its own exceptions, so the dialog closes even when applying
				// the time fails.
				dismiss();
				
				break;

			// 返回按钮
			case R.id.dialog_querDate_btnReturn:
				dismiss();
				break;

			case R.id.layout:
				closeInputMethod();
				break;
		}
	}

	private void closeInputMethod()
	{
		InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// peekDecorView returns null when the window has no decor yet, and the keyboard is then
		// left as it is.
		View v = getWindow().peekDecorView();
		if(v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	@SuppressWarnings("deprecation")
	public void setDateTime(int y, int m, int d, int hour, int minute)
	{
		try
		{
			// Each part is zero-padded to at least two digits and seconds are fixed at 00, e.g.
			// month 3, day 5, hour 9 and minute 7 give "03-05 09:07:00" after the year.
			String strTime = String.format("%02d", y) + "-" +
								String.format("%02d", m) + "-"+
								String.format("%02d", d) + " " +
								String.format("%02d", hour) + ":" + 
								String.format("%02d", minute) + ":00";
			
			if(m_bIsSetTime)
			{
				// The remote device is set before the local clock; if either call throws, the
				// remaining steps, including the button text update, are skipped.
				RemoteManager.mProxy.setTime(strTime);
				Utl_SetTime.setDateTime(y, m, d, hour, minute);
			}            
			
			if(m_TvTime != null)
			{
				m_TvTime.setText(strTime);	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
